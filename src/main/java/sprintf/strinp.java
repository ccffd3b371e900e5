package sprintf;

import android.util.Log;

/**
 * Wrapper around the native Strinp library.
 * 
 */
public class strinp implements IStrinp
{
	@SuppressWarnings("javadoc")
	public interface FORMAT
	{
		int SP3 = 3;
		int SP2 = 2;
	}

	private final static String TAG = strinp.class.getName();

	private long handle = 0;

	static
	{
		System.loadLibrary("Strinp");
		Log.i(TAG, "strinp loaded"); //$NON-NLS-1$
	}

	public strinp(int profile)
	{
		super();
		// Passes 20 as chunkMilliseconds.
		handle = cfp(20, profile);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		delete();
	}

	/**
	 * Destroy any native resources.
	 */
	@Override
	public void delete()
	{
		// Zeroing the handle makes repeat calls a no-op, so delete followed by finalize frees the
		// native session only once.
		if (handle != 0) dfp(handle);
		handle = 0;
	}

	@Override
	public int ad(byte[] buffer, int length, int sampleRate, int sampleSize)
	{
		// Mode is always 1 from this wrapper.
		return pdb(handle, buffer, length, sampleRate, sampleSize, 1);
	}

	@Override
	public byte[] cf()
	{
		// The output is the header followed by the body. For example, a 10-byte header and a
		// 90-byte body give 100 bytes, with the body starting at offset 10.
		final byte[] header = gdh(handle);
		final byte[] body = gdb(handle);

		byte[] ret = new byte[header.length + body.length];
		System.arraycopy(header, 0, ret, 0, header.length);
		System.arraycopy(body, 0, ret, header.length, body.length);
		return ret;
	}

	/**
	 * @return the length reported by the native session.
	 */
	public int gdl()
	{
		return gdl(handle);
	}

	/**
	 * JNI implementation of {@code ad}
	 */
	private static native int pdb(long handle, byte[] buffer, int length, int sampleRate, int sampleSize, int mode);

	/**
	 * Create a native session.
	 * 
	 * @return the session handle
	 */
	private static native long cfp(int chunkMilliseconds, int profile);

	/**
	 * Destroy the native resources for {@code handle}
	 * 
	 * @param handle
	 *            the session handle
	 */
	private static native long dfp(long handle);

	/**
	 * @param handle
	 * 
	 * @return the header block
	 */
	private static native byte[] gdh(long handle);

	/**
	 * @param handle
	 * 
	 * @return the body block
	 */
	private static native byte[] gdb(long handle);

	/**
	 * @return the length reported by the native session.
	 */
	private static native int gdl(long handle);
}
