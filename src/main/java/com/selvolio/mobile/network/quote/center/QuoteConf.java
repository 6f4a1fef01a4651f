/*
 * Reads quote settings once from a classpath properties file and answers typed lookups from it.
 * getConf builds the single shared instance and loads the file before returning it. The getters
 * then only read the loaded Properties, and they fall back to false or a default file name when a
 * key is absent.
 */
package com.selvolio.mobile.network.quote.center;

import com.selvolio.mobile.common.util.IOUtils;
import com.selvolio.mobile.network.shares.logger.CLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class QuoteConf {


    private static QuoteConf instance;

    private Properties prop;
    public final static String FILEPATH = "/quote_conf.properties";


    private QuoteConf() {
        prop = new Properties();

    }

    /**
     * Synchronized so two threads cannot both see null and load the file twice; init finishes
     * before the instance is handed out.
     */
    public synchronized static QuoteConf getConf() {
        if (instance == null) {
            instance = new QuoteConf();
            instance.init();
        }
        return instance;
    }

    private void init() {
        InputStream in = QuoteConf.class.getResourceAsStream(FILEPATH);
        // A missing resource gives null here and is skipped without logging, which leaves prop
        // empty so every getter returns its default.
        if ( in != null ) {
            try {
                prop.load(in);
            } catch (IOException e) {
                CLogger.error(FILEPATH+" load error, maybe not exists, pls check it");
                CLogger.error(e.getMessage(), e);
            } finally {
                IOUtils.closeQuietly(in);
            }
        }
    }

    /**
     * 是否支持特殊板块
     */
    public boolean isSupportSpecialBlock(){
        boolean isSupport = false;
        // Only the exact, case-sensitive value true turns this on; a missing key, TRUE or yes all
        // give false.
        Object ret = prop.get("support_special_block");
        if("true".equals(ret)){
            isSupport = true;
        }
        return isSupport;
    }

    /**
     * 是否是实时扩展
     */
    public boolean isRealTimeExt(){
        boolean isExt = false;
        Object ret = prop.get("realtime_ext");
        if("true".equals(ret)){
            isExt = true;
        }
        return isExt;
    }

    /**
     * 获取板块文件名称
     */
    public String getQuotBlockFileName() {
        String ret = (String) prop.get("quote_block_file_name");
        // A null, empty or whitespace-only value falls back to blockcode.xml; any other value is
        // returned untrimmed.
        if(ret==null || ret.trim().length()==0){
            ret= "blockcode.xml"; //默认的板块文件
        }
        return ret;
    }

    

}
