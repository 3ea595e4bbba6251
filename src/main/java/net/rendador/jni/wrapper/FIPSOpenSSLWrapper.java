package net.rendador.jni.wrapper;

/**
 * JNI wrapper for FIPS OpenSSL encryption. 
 *
 */
public class FIPSOpenSSLWrapper 
{
	private static FIPSOpenSSLWrapper _instance = null;
	public String 			_secretKey = null;

	public static synchronized FIPSOpenSSLWrapper getInstance()
	{
		String osArch = System.getProperty("os.arch");
		// The native crypto libraries are only loaded on ARM or aarch64 CPUs; on any other
		// architecture no instance is created and null is returned.
		
		if (_instance == null && osArch != null && osArch.length() >= 3)
		{
		    if ( osArch.substring(0,3).toUpperCase().equals("ARM") || osArch.equalsIgnoreCase("aarch64"))
		    {
			    System.loadLibrary("ccmcrypto");
			    System.loadLibrary("ccmssl");
			    System.loadLibrary("FIPSOpenSSLWrapper");
				    
			    _instance = new FIPSOpenSSLWrapper();
			    if (!_instance.init()) { _instance = null; return null; }
		    }
		}
	    return _instance;
	}
	
    public native byte[] encrypt(byte[] src); 
    
    public native byte[] decrypt(byte[] src);
    
    public native boolean init();
}
