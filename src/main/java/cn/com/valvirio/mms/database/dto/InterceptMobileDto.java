/*
 * Maps a row of the intercept_mobile table that pairs a package name with a mobile number. The
 * table name is a constant, so the @Table annotation and any query code share one string. toString
 * starts with a newline, so a list of these prints one per line.
 */
package cn.com.valvirio.mms.database.dto;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 拦截短信手机号码数据库对象 intercept_mobile 表
 */
@Table(name = InterceptMobileDto.TAB_NAME)
public class InterceptMobileDto extends BaseDto {

    public static final String TAB_NAME = "intercept_mobile";

    public static final String COL_PKG_NAME = "pkg_name";
    public static final String COL_MOBILE = "mobile";

    @Column(name = COL_PKG_NAME)
    private String pkgName;

    @Column(name = COL_MOBILE)
    private String mobile;

    public InterceptMobileDto() {
    }

    /**
     * Both values are stored as given; neither is checked or normalised.
     */
    public InterceptMobileDto(String pkgName, String mobile) {
        this.pkgName = pkgName;
        this.mobile = mobile;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int getViewType() {
        // Always 0; this type has a single view type.
        return 0;
    }

    @Override
    public String toString() {
        return "\nInterceptMobileDto{" +
                "pkgName='" + pkgName + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
