/*
 * The result goes to backcall, and a failure goes to errorBackcall.
 */
package cn.lorvaria.tribalwarassist.webinterface;

public interface GetDataBackcall {
	void backcall(Object option);

	void errorBackcall(Object option);
}
