/*
 * Holds fixed font-asset tables as package-private static constants, with no methods or mutable
 * state. One map ties font file base names to the family names each file provides, another (empty)
 * is keyed by integer resource id, and a flat set and array list every family name and every
 * hashed asset file name.
 */
package com.bravemex.core;

import java.util.Map;
import java.util.Set;

public class LROAssetManager {

    static final String CACHED_ASSETS_BASE_HREF = "https://app.bravemex.com/files/bravemex-files-prod/";

    static final Map<Integer, Set<String>> RESOURCE_TO_FONT_FAMILIES = Map.ofEntries();

    /**
     * Map.ofEntries and Set.of reject duplicate keys or elements at class initialisation, so a
     * repeated file name or family name would fail class loading; several files may share a
     * family.
     */
    static final Map<String, Set<String>> FILE_NAMES_TO_FONT_FAMILIES = Map.ofEntries(
        Map.entry("Basel-Book", Set.of("Basel", "Basel Book")),
        Map.entry("Basel-Bold", Set.of("Basel")),
        Map.entry("MrsSaintDelafield-Regular", Set.of("Mrs Saint Delafield")),
        Map.entry("Basel-Regular", Set.of("Basel")),
        Map.entry("NotoSans-Light", Set.of("Noto Sans", "Noto Sans Light")),
        Map.entry("Basel-Medium", Set.of("Basel Medium", "Basel")),
        Map.entry("r-icon", Set.of("icomoon")),
        Map.entry("NotoSans-Medium", Set.of("Noto Sans Medium", "Noto Sans")),
        Map.entry("BaselGrotesk-Medium", Set.of("Basel Grotesk Medium", "Basel Grotesk")),
        Map.entry("BaselGrotesk-Book", Set.of("Basel Grotesk Book", "Basel Grotesk")),
        Map.entry("BaselGrotesk-Bold", Set.of("Basel Grotesk")),
        Map.entry("BaselGrotesk-Regular", Set.of("Basel Grotesk")),
        Map.entry("NotoSans-Regular", Set.of("Noto Sans")),
        Map.entry("NotoSans-Bold", Set.of("Noto Sans"))
    );

    /**
     * Equals the union of all value sets above (eleven names), so a family added there must also
     * be added here.
     */
    static final Set<String> ALL_FONT_NAMES = Set.of("Basel","Basel Book","Mrs Saint Delafield","Noto Sans","Noto Sans Light","Basel Medium","icomoon","Noto Sans Medium","Basel Grotesk Medium","Basel Grotesk","Basel Grotesk Book");

    /**
     * Each entry is a hash plus a .ttf or .otf extension; fourteen entries, matching the fourteen
     * file-name keys.
     */
    static final String[] CONTENT_HASHES = new String[] {
        "ebb93a531ec156e6fb127974be8e9b953a22fff6.ttf",
        "3137fe2aa961a2fb5c68aa058aefebf8898c2a4f.otf",
        "3bfc2bf779220fe837eb49ac56744466296e6a06.ttf",
        "e880fd5abdd9737dc653a6b7e5611439bb72d99d.ttf",
        "f866ea1267b01ee434c6fada899c8fde804067b7.ttf",
        "3ec720e388f9cf414f0f49c16febc2811d671cc3.ttf",
        "19788d77fce12a54f349e2903d510b32be077478.ttf",
        "e00ba4da3545d6ce86d61448a11b6e664c7f07e6.ttf",
        "e1de15ad5326edfb684103c25efbcf99756396a7.ttf",
        "fc9bd767e402dfc63e9b3e8ba77b6749e0322e88.ttf",
        "902c5f20523ee62566912bfb29faef71503adf97.otf",
        "d65020a577f73b9b38069f68eb42c2a98e2387cf.otf",
        "4f34cc424c1b80161bf2fb5a62578bc0cba1506d.ttf",
        "243ce945f164f3d6272245fdac810249e4b79e34.otf"
    };
}
