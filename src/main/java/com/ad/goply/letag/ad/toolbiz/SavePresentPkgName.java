/*
 * Holds one package-name string, initially empty, in a lazily created singleton for other classes
 * to read and write.
 */
package com.ad.goply.letag.ad.toolbiz;

public class SavePresentPkgName {
    private static SavePresentPkgName instance=null;
    public String pkgName="";

    private SavePresentPkgName(){

    }

    public static SavePresentPkgName getInstance() {
        if (instance==null){
            instance=new SavePresentPkgName();
        }
        return instance;
    }
}
