/*
 * Closes a jar file, ignoring any exception the close throws.
 */
package jsa.core.ioc.utils;

import java.util.jar.JarFile;

public class IoUtils {
    public static void closeQuietly(JarFile jar){
        try{
            jar.close();
        }catch (Exception e){
        }
    }
}
