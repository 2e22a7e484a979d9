// Stand-in for the DorlaTro tracking SDK's job (not served): a named job that the queue hands on.
package it.dorlatro.sdk.compress;

public class Job {
	public final String name;

	public Job(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
