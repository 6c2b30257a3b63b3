/*
 * Checks that prepareToBranch on a CpxNode drops the two children made before it, so the next
 * makeBranch yields the only new node.
 */
package ilog.cplex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class CpxNodeTest {

	@Test
	void preparingToBranchAgainStartsANewListOfChildren() throws Exception {
		CpxNode node = new CpxNode(null, 0);
		node.makeBranch(null, 0);
		node.makeBranch(null, 0);
		node.prepareToBranch();
		CpxNode child = node.makeBranch(null, 0);
		assertEquals(1, node.getNNewNodes());
		assertSame(child, node.getNewNodes()[0]);
	}

}
