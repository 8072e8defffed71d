/*
 * Wraps a list of Module entries and picks out the first Race, Chapter or Simulate among them by
 * runtime type. A static file cache stores a whole list of these wrappers under one fixed key, so
 * every save and load targets the same entry.
 */
package com.nd.up91.data.model.module;

import com.google.gson.reflect.TypeToken;
import com.nd.up91.base.Config;
import com.nd.up91.core.cache.FileCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Modules implements Serializable,Cloneable {

    public static final TypeToken<Modules> TYPE_TOKEN = new TypeToken<Modules>(){};

    private static final String CACHE_NAME = "Modules";
    private static final FileCache<String, List<Modules>> sCache = new FileCache<String, List<Modules>>(Config.CACHE_PATH, CACHE_NAME);

    static {
        // 604800 equals 7 × 24 × 3600, so the one-week note holds when the cache counts in
        // seconds.
        sCache.setExpireTime(604800L); // 缓存一周
    }

    private List<Module> modules;

    public Modules(List<Module> modules) {
        this.modules = modules;
    }

    public int getCount(){
        return this.modules.size();
    }

    public Module getRace(){
        // Returns the first Race in list order and ignores any later ones; null comes back when
        // none is present. The Chapter and Simulate lookups below follow the same rule.
        for(Module module : modules){
            if(module instanceof Race){
                return module;
            }
        }
        return null;
    }

    public Module getChapter(){
        for(Module module : modules){
            if(module instanceof Chapter){
                return module;
            }
        }
        return null;
    }

    public Module getSimulate(){
        for(Module module : modules){
            if(module instanceof Simulate){
                return module;
            }
        }
        return null;
    }

    public List<Module> getModules() {
        return modules;
    }

    /**
     * The key is constant, so only one list is kept at a time.
     */
    private static String genKey(){
        return "0";
    }

    /**
     * 保存模块（题目入口列表）
     * @param modulesList
     */
    public static void saveModulesListToCache(List<Modules> modulesList){
        sCache.put(genKey(), modulesList);
    }

    public static ArrayList<Modules> loadModulesListFromCache(){
        return (ArrayList<Modules>) sCache.get(genKey());
    }

}
