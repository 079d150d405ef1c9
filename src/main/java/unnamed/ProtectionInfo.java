/*
 * Stores hash parameters in the shapes PasswordHasher.hashPassword uses: an int key, an algorithm
 * name, a salt, the result and a spin count.
 */
package unnamed;

public final class ProtectionInfo {
	public int key;
	public String algorithm;
	public String salt;
	public String hashValue;
	public int spinCount; 
	public ProtectionInfo(){}
	public ProtectionInfo(int key, String algorithm, String salt, String hashValue, int spinCount){
		this.key=key;
		this.algorithm=algorithm;
		this.salt=salt;
		this.hashValue=hashValue;
		this.spinCount=spinCount;
	}
	/**
	 * Returns every field to its default-constructed value.
	 */
	public void reset(){
		this.algorithm=null;
		this.key	  =0;
		this.salt	  =null;
		this.hashValue=null;
		this.spinCount=0;
	}
}
