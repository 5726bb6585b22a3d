/*
 * Plain holder of six public string fields with no behavior.
 */
package cn.com.valvirio.mms.helper;

public class InfoBean {
    public String avatar;
    public String link;
    public String name;
    public String tag;
    public String description;
    public String mobile;
}
