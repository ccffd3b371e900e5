package sprintf;

/**
 * Interface for processing raw PCM audio to the STRINP format.
 * 
 */
public interface IStrinp
{
	/**
	 * Append a PCM audio buffer to the strinp.
	 * 
	 * 
	 * @param buffer
	 *            raw PCM data
	 * @param length
	 *            number of bytes to process
	 * @param sampleRate
	 *            pcm sample rate
	 * @param sampleSize
	 *            pcm sample size
	 */
	public int ad(final byte[] buffer, final int length, final int sampleRate, final int sampleSize);

	/**
	 * @return a byte buffer containing all the strinp bytes
	 */
	public byte[] cf();

	/**
	 * Destroy any native resources.
	 */
	public void delete();
}
