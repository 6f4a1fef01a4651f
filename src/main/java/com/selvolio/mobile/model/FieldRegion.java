/*
 * Holds a chosen province, city and district, each as a code and a name, in six separate string
 * fields with plain getters and setters. Nothing links the levels: each setter stores its value
 * alone and any unset field stays null.
 */
package com.selvolio.mobile.model;

/**
 * <pre>
 * 地区选择结果
 * </pre>
 * Kept as the tg_field_value tag of a region field: ids are sent, names are shown.
 */
public class FieldRegion {

    /**
     * 省级区域代码
     */
    private String provinceId;
    /**
     * 省级区域名称
     */
    private String provinceName;
    /**
     * 市级区域代码
     */
    private String cityId;
    /**
     * 市级区域名称
     */
    private String cityName;
    /**
     * 区县代码
     */
    private String distId;
    /**
     * 区县名称
     */
    private String distName;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Setting the city leaves the district fields as they were, so a caller switching regions sets
     * every level it changes.
     */
    public String getDistId() {
        return distId;
    }

    public void setDistId(String distId) {
        this.distId = distId;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }
}
