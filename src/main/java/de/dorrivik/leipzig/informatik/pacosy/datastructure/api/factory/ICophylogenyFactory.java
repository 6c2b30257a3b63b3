/*
 * Creates the empty association and tanglegram objects that the parsers fill in. Because it
 * extends IDaoFactory, a block can hold it under that common type.
 */
package de.dorrivik.leipzig.informatik.pacosy.datastructure.api.factory;

import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.IAssociation;
import de.dorrivik.leipzig.informatik.pacosy.datastructure.api.ITanglegramm;

public interface ICophylogenyFactory extends IDaoFactory {

	public IAssociation createAssociation();

	public ITanglegramm createTanglegramm();

}
