/*
 * Builds the authenticated "dorvobex.show.watch" call, which sends its data as named string parts
 * and up to two named byte parts instead of a post body. The caller passes an index id, a last
 * flag and two optional fingerprint byte arrays. getStringParts and getByteParts add these values
 * to the maps returned by the base class. equals and hashCode cover the same fields plus the base
 * class state, so two requests built from equal arguments compare equal even when their arrays are
 * distinct objects.
 */
package com.dorvobex.api;

import com.dorvobex.show.Episode;
import com.dorvobex.util.Pair;

import java.util.Arrays;
import java.util.Map;

public class ShowWatchRequest extends AuthenticatedApiRequest<Episode.ResponseModel> {

    /**
     * Public so other code can refer to this method name without making an instance.
     */
    public static final String SHOW_WATCH = "dorvobex.show.watch";

    private String indexId;
    private boolean isLast;

    /**
     * Either array may be null, and a null array is left out of the byte parts.
     */
    private byte[] realtimeCatalogFingerprint;
    private byte[] backCatalogFingerprint;

    public ShowWatchRequest(String cookie,
                            String indexId,
                            boolean isLast,
                            byte[] realtimeCatalogFingerprint,
                            byte[] backCatalogFingerprint,
                            String deviceId) {
        super(cookie, deviceId);
        this.indexId = indexId;
        this.isLast = isLast;
        this.realtimeCatalogFingerprint = realtimeCatalogFingerprint;
        this.backCatalogFingerprint = backCatalogFingerprint;
    }

    @Override public Class<Episode.ResponseModel> getResponseClass() {
        return Episode.ResponseModel.class;
    }

    /**
     * The Content-Type entry from the base class headers is removed, so the map returned here has
     * no such header.
     */
    @Override public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.remove("Content-Type");
        return headers;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public String getApiMethodName() {
        return SHOW_WATCH;
    }

    @Override
    public String getPostBody() {
        // Returns null because the data travels through getStringParts and getByteParts instead.
        return null;
    }

    @Override public Map<String, String> getStringParts() {
        Map<String, String> stringParts = super.getStringParts();
        // last is sent as "1" or "0", deviceid is the inherited deviceId field, and devicetype is
        // always "android".
        stringParts.put("last", isLast ? "1" : "0");
        stringParts.put("deviceid", deviceId);
        stringParts.put("devicetype", "android");
        stringParts.put("indexid", indexId);

        return stringParts;
    }

    @Override
    public Map<String, Pair<String, byte[]>> getByteParts() {
        Map<String, Pair<String, byte[]>> byteParts = super.getByteParts();
        if (realtimeCatalogFingerprint != null) {
            // Each fingerprint is sent with a fixed file name paired with its bytes. Because a
            // null array adds no part, a request carries zero, one or two byte parts.
            byteParts.put("fingerprint", Pair.of("file.sp3", realtimeCatalogFingerprint));
        }
        if (backCatalogFingerprint != null) {
            byteParts.put("sp2fingerprint", Pair.of("file.sp2", backCatalogFingerprint));
        }
        return byteParts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShowWatchRequest)) return false;
        if (!super.equals(o)) return false;

        ShowWatchRequest that = (ShowWatchRequest) o;

        if (isLast != that.isLast) return false;
        if (!Arrays.equals(backCatalogFingerprint, that.backCatalogFingerprint)) return false;
        // deviceId is compared here as well, even though super.equals has already run.
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
            return false;
        if (indexId != null ? !indexId.equals(that.indexId) : that.indexId != null) return false;
        if (!Arrays.equals(realtimeCatalogFingerprint, that.realtimeCatalogFingerprint))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (indexId != null ? indexId.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (isLast ? 1 : 0);
        // Arrays.hashCode makes the hash follow the array contents, which matches the
        // Arrays.equals checks in equals.
        result = 31 * result + (realtimeCatalogFingerprint != null ? Arrays.hashCode(realtimeCatalogFingerprint) : 0);
        result = 31 * result + (backCatalogFingerprint != null ? Arrays.hashCode(backCatalogFingerprint) : 0);
        return result;
    }

    @Override public String toString() {
        return "ShowWatchRequest{" +
                "indexId='" + indexId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", isLast=" + isLast +
                ", realtimeCatalogFingerprint=" + realtimeCatalogFingerprint +
                ", backCatalogFingerprint=" + backCatalogFingerprint +
                '}';
    }
}
