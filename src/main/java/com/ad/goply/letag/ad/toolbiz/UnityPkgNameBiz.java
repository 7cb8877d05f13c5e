/*
 * Holds a package name and a list of names. checkName reports whether the name is set and missing
 * from the list.
 */
package com.ad.goply.letag.ad.toolbiz;

import android.util.Log;

import java.util.List;

public class UnityPkgNameBiz {
    private static UnityPkgNameBiz instance=null;
    public String pkgName="";
    public List<String> nameList=null;

    private UnityPkgNameBiz(){

    }

    public static UnityPkgNameBiz getInstance() {
        if (instance==null){
            instance=new UnityPkgNameBiz();
        }
        return instance;
    }

    public boolean checkName(){
        boolean b=false;
        Log.e("destory","检测是否点击过");
        boolean found=false;
        // An empty name gives false. A null list counts as nothing recorded, so any set name gives
        // true.
        if ("".equals(pkgName)){
            return false;
        }

        if (nameList==null){
            return true;
        }

        for (String name:nameList){
            if (name.equals(pkgName)){
                found=true;
                break;
            }
        }
        if (!found){
            b=true;
        }
        return b;
    }
}
