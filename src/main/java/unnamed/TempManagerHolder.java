/*
 * Gives callers a cached reference to the TempManager, copied from TempImageManager's eagerly
 * created singleton on first use, so both access paths return the same object.
 */
package unnamed;

/**
 * 临时文件管理的包装类，它是 {@code TempManager} 的代理引用类，通过 {@code getInstance}
 * 方法得到，这样仅仅创建一个对象。
 * 
 */
public final class TempManagerHolder {
    
    /**
     *  定义的具体管理对象
     */
    private static TempManager instance = null;
    
    /**
     * 获取TempManager的实例，它是 {@code TempImageManager} 的单例。
     * 
     * @return A TempManager instance reference
     * @see TempManager
     * @see TempImageManager
     */
    public static TempManager getInstance(){
        if(instance == null){
            instance = TempImageManager.getInstance();			
        }	
        return instance;
    }

}
