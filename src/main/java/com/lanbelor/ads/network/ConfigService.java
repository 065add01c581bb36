package com.lanbelor.ads.network;

import com.lanbelor.ads.data.AdRequestData;

import java.util.Map;

import k.q.d_2;
import k.q.q;

public interface ConfigService {

    /**
     * The query comes from the map, so callers choose every parameter sent.
     */
    @d_2("Api/getConfigList/?")
    k.b<AdRequestData> getConfigList(@q Map<String, String> parameters);
}
