// Stand-in for the CPLEX Java API: the solver object that callbacks and objectives are installed in.
package ilog.cplex;

interface CplexI {

	CpxCallback getCallback(int type, int context);

	void setSense(int sense);

	void setNumObjs(int count);
}
