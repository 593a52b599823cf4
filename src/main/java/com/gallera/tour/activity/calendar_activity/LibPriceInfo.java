package com.gallera.tour.activity.calendar_activity;

import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * NewLibPriceInfo (product id, entry point "from") plus the butler prices typed per price type,
 * keyed "flag-name" (e.g. "1-成人"). getPriceSystem() gives them as the JSON object sent as the
 * priceSystem parameter.
 */
public class LibPriceInfo extends NewLibPriceInfo {

    /**
     * LinkedHashMap keeps the typing order for getPriceSystem. Putting an existing key replaces
     * its price but keeps its place.
     */
    private final Map<String, String> prices = new LinkedHashMap<String, String>();

    public LibPriceInfo() {
        super();
    }

    /**
     * Reads the parent's fields first, then the count and the key/value pairs, exactly mirroring
     * writeToParcel; the two must change together.
     */
    protected LibPriceInfo(Parcel in) {
        super(in);
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            prices.put(in.readString(), in.readString());
        }
    }

    public void putData(String key, String price) {
        prices.put(key, price);
    }

    /**
     * The price stored under "flag-name", or null.
     */
    public String getPrice(String key) {
        return prices.get(key);
    }

    /**
     * All stored prices as a JSON object text; "{}" when none.
     */
    public String getPriceSystem() {
        // An ordered fastjson object, so the map's order survives into the priceSystem text.
        JSONObject obj = new JSONObject(true);
        obj.putAll(prices);
        return obj.toJSONString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(prices.size());
        for (Map.Entry<String, String> e : prices.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    /**
     * Own CREATOR, so an extra read back is a LibPriceInfo and keeps its prices.
     */
    public static final Creator<LibPriceInfo> CREATOR = new Creator<LibPriceInfo>() {
        @Override
        public LibPriceInfo createFromParcel(Parcel source) {
            return new LibPriceInfo(source);
        }

        @Override
        public LibPriceInfo[] newArray(int size) {
            return new LibPriceInfo[size];
        }
    };
}
