// Stand-in for the DorlaTro tracking SDK's job (not served): a named job that the queue hands on.
package it.dorlatro.sdk.compress;

public class j {
	public final String a;

	public j(String name) {
		a = name;
	}

	@Override
	public String toString() {
		return a;
	}
}
