/*
 * Requests a garbage collection, then prints the JVM's maximum heap and its currently used heap
 * (total minus free), each in bytes and in whole megabytes.
 */
package pruebas;

public class TestJVMMemory {

	private static final long MEGABYTE = 1024L * 1024L;

	public static long bytesToMegabytes(long bytes) {
		// Truncating division: 1,572,864 bytes gives 1, and anything below 1,048,576 gives 0.
		return bytes / MEGABYTE;
	}

	public void probar() {
		Runtime runtime = Runtime.getRuntime();

		// gc() is only a request, so the used figure that follows is a best-effort reading after
		// collection.
		runtime.gc();

		long memory = runtime.totalMemory() - runtime.freeMemory();
		long memoriaMax = runtime.maxMemory();
		System.out.println("Memoria máxima en bytes: " + memoriaMax);
		System.out.println("Memoria máxima en MB: " + bytesToMegabytes(memoriaMax));
		System.out.println("Memoria utilizada en bytes: " + memory);
		System.out.println("Memoria utilizada en MB: " + bytesToMegabytes(memory));

	}

	public static void main(String[] args) {
		TestJVMMemory jvm = new TestJVMMemory();
		jvm.probar();

	}

}
