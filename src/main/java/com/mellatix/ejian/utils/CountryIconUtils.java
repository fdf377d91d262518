/*
 * Resolves a country or social-network name to a drawable resource id, falling back to the
 * nocountryimage drawable when nothing matches. One lazily created instance fills a name-to-id map
 * once, inside its private constructor, and afterwards only reads it. getCountryIcon passes the
 * caller's string through StringUtil.getCountryName and uses the result as the lookup key, so the
 * keys in initData must match the form that method produces.
 */
package com.mellatix.ejian.utils;

import com.mellatix.ejian.R;

import java.util.HashMap;
import java.util.Map;

public class CountryIconUtils {

    /**
     * Keys are compared as exact strings by HashMap, so a lookup only succeeds when the normalized
     * name equals a key character for character. For example, "south_africa" and "southafrica" are
     * distinct keys. Every value is a non-null int resource id taken from R.drawable.
     */
    private Map<String,Integer> map = new HashMap<>();

    /**
     * Stays null until the first getInstance call, then holds the single shared instance for the
     * rest of the process.
     */
    private static CountryIconUtils utils = null;

    /**
     * Private, so getInstance is the only way to obtain an instance, and the map is filled exactly
     * once per instance.
     */
    private CountryIconUtils() {
        // Runs before the constructor returns, so the map is fully populated by the time
        // getInstance hands the object to any caller.
        initData();
    }

    /**
     * The first call builds the instance and its map, and every later call returns that same
     * object. The map is never rebuilt, so entries added to initData only take effect in a fresh
     * process.
     */
    public static CountryIconUtils getInstance(){
        if(utils == null) utils = new CountryIconUtils();
        return utils;
    }

    /**
     * Each put adds one name-to-drawable pair. A later put with an equal key would replace the
     * earlier value, so a key that appears twice keeps only the last id. The table mixes
     * social-network keys with country keys in a single namespace.
     */
    private void initData() {
        // The first four entries are not countries, but they go through the same lookup. A
        // normalized input of "weixin" therefore returns R.drawable.weixin_icon, just as a country
        // name would return its flag.
        map.put("weibo", R.drawable.weibo_icon);
        map.put("weixin",R.drawable.weixin_icon);
        map.put("facebook", R.drawable.facebook_icon);
        map.put("twitter", R.drawable.twitter_icon);
        map.put("afghanistan",R.drawable.afghanistan);
        map.put("albania",R.drawable.albania);
        map.put("algeria",R.drawable.algeria);
        map.put("andorra",R.drawable.andorra);
        map.put("anguilla",R.drawable.anguilla);
        map.put("antiguaandbarbuda",R.drawable.antiguaandbarbuda);
        map.put("argentina",R.drawable.argentina);
        map.put("armenia",R.drawable.armenia);
        map.put("ascension",R.drawable.ascension);
        map.put("australia",R.drawable.australia);
        map.put("austria",R.drawable.austria);
        map.put("azerbaijan",R.drawable.azerbaijan);
        map.put("bahamas",R.drawable.bahamas);
        map.put("bahrain",R.drawable.bahrain);
        map.put("bangladesh",R.drawable.bangladesh);
        map.put("barbados",R.drawable.barbados);
        map.put("belarus",R.drawable.belarus);
        map.put("belgium",R.drawable.belgium);
        map.put("belize",R.drawable.belize);
        map.put("benin",R.drawable.benin);
        map.put("bermuda",R.drawable.bermuda);
        map.put("bolivia",R.drawable.bolivia);
        map.put("botswana",R.drawable.botswana);
        map.put("brazil",R.drawable.brazil);
        map.put("brunei",R.drawable.brunei);
        map.put("bulgaria",R.drawable.bulgaria);
        map.put("burkinafaso",R.drawable.burkinafaso);
        map.put("burma",R.drawable.burma);
        map.put("burundi",R.drawable.burundi);
        map.put("cambodia",R.drawable.cambodia);
        map.put("cameroon",R.drawable.cameroon);
        map.put("canada",R.drawable.canada);
        map.put("caymanislands",R.drawable.caymanislands);
        map.put("centralafricanrepublic",R.drawable.centralafricanrepublic);
        map.put("chad",R.drawable.chad);
        map.put("chile",R.drawable.chile);
        map.put("china",R.drawable.china);
        map.put("congo",R.drawable.congo);
        map.put("cookislands",R.drawable.cookislands);
        map.put("costarica",R.drawable.costarica);
        map.put("cotedivoire",R.drawable.cotedivoire);
        map.put("cuba",R.drawable.cuba);
        map.put("cyprus",R.drawable.cyprus);
        map.put("czechrepublic",R.drawable.czechrepublic);
        map.put("denmark",R.drawable.denmark);
        map.put("djibouti",R.drawable.djibouti);
        // Both spellings are kept as separate keys, so input with or without the underscore
        // resolves. Each spelling points at its own drawable, dominican_republic or
        // dominicanrepublic.
        map.put("dominican_republic",R.drawable.dominican_republic);
        map.put("dominicanrepublic",R.drawable.dominicanrepublic);
        map.put("ecuador",R.drawable.ecuador);
        map.put("egypt",R.drawable.egypt);
        map.put("england",R.drawable.england);
        map.put("estonia",R.drawable.estonia);
        map.put("ethiopia",R.drawable.ethiopia);
        map.put("fiji",R.drawable.fiji);
        map.put("finland",R.drawable.finland);
        map.put("france",R.drawable.france);
        map.put("frenchguiana",R.drawable.frenchguiana);
        map.put("frenchpolynesia",R.drawable.frenchpolynesia);
        map.put("gabon",R.drawable.gabon);
        map.put("gambia",R.drawable.gambia);
        map.put("georgia",R.drawable.georgia);
        map.put("germany",R.drawable.germany);
        map.put("ghana",R.drawable.ghana);
        map.put("gibraltar",R.drawable.gibraltar);
        map.put("greece",R.drawable.greece);
        map.put("grenada",R.drawable.grenada);
        map.put("guam",R.drawable.guam);
        map.put("guatemala",R.drawable.guatemala);
        map.put("guinea",R.drawable.guinea);
        map.put("guyana",R.drawable.guyana);
        map.put("haiti",R.drawable.haiti);
        map.put("holland",R.drawable.holland);
        map.put("honduras",R.drawable.honduras);
        map.put("hongkong",R.drawable.hongkong);
        map.put("hungary",R.drawable.hungary);
        map.put("iceland",R.drawable.iceland);
        map.put("india",R.drawable.india);
        map.put("indonesia",R.drawable.indonesia);
        map.put("iran",R.drawable.iran);
        map.put("iraq",R.drawable.iraq);
        map.put("ireland",R.drawable.ireland);
        map.put("israel",R.drawable.israel);
        map.put("italy",R.drawable.italy);
        map.put("jamaica",R.drawable.jamaica);
        map.put("japan",R.drawable.japan);
        map.put("jordan",R.drawable.jordan);
        map.put("kazakhstan",R.drawable.kazakhstan);
        map.put("kenya",R.drawable.kenya);
        map.put("korea",R.drawable.korea);
        map.put("kuwait",R.drawable.kuwait);
        map.put("kyrgyzstan",R.drawable.kyrgyzstan);
        map.put("laos",R.drawable.laos);
        map.put("latvia",R.drawable.latvia);
        map.put("lebanon",R.drawable.lebanon);
        map.put("lesotho",R.drawable.lesotho);
        map.put("liberia",R.drawable.liberia);
        map.put("libya",R.drawable.libya);
        map.put("liechtenstein",R.drawable.liechtenstein);
        map.put("lithuania",R.drawable.lithuania);
        map.put("luxembourg",R.drawable.luxembourg);
        map.put("macao",R.drawable.macao);
        map.put("madagascar",R.drawable.madagascar);
        map.put("malawi",R.drawable.malawi);
        map.put("malaysia",R.drawable.malaysia);
        map.put("maldives",R.drawable.maldives);
        map.put("mali",R.drawable.mali);
        map.put("malta",R.drawable.malta);
        map.put("marianais",R.drawable.marianais);
        map.put("martinique",R.drawable.martinique);
        map.put("mauritius",R.drawable.mauritius);
        map.put("mexico",R.drawable.mexico);
        map.put("moldova",R.drawable.moldova);
        map.put("monaco",R.drawable.monaco);
        map.put("mongolia",R.drawable.mongolia);
        map.put("montserratis",R.drawable.montserratis);
        map.put("morocco",R.drawable.morocco);
        map.put("mozambique",R.drawable.mozambique);
        map.put("myanmar",R.drawable.myanmar);
        map.put("namibia",R.drawable.namibia);
        map.put("nauru",R.drawable.nauru);
        map.put("nepal",R.drawable.nepal);
        map.put("netheriandsantilles",R.drawable.netheriandsantilles);
        map.put("netherlands",R.drawable.netherlands);
        map.put("newzealand",R.drawable.newzealand);
        map.put("niger",R.drawable.niger);
        map.put("nigeria",R.drawable.nigeria);
        // Listed as a normal key as well as being the fallback. A normalized input of
        // "nocountryimage" returns the same id that an unmatched name does.
        map.put("nocountryimage",R.drawable.nocountryimage);
        map.put("northkorea",R.drawable.northkorea);
        map.put("norway",R.drawable.norway);
        map.put("oman",R.drawable.oman);
        map.put("pakistan",R.drawable.pakistan);
        map.put("panama",R.drawable.panama);
        map.put("papuanewcuinea",R.drawable.papuanewcuinea);
        map.put("paraguay",R.drawable.paraguay);
        map.put("peru",R.drawable.peru);
        map.put("philippines",R.drawable.philippines);
        map.put("poland",R.drawable.poland);
        map.put("portugal",R.drawable.portugal);
        map.put("puertorico",R.drawable.puertorico);
        map.put("qatar",R.drawable.qatar);
        map.put("reunion",R.drawable.reunion);
        map.put("romania",R.drawable.romania);
        map.put("russia",R.drawable.russia);
        map.put("saintlueia",R.drawable.saintlueia);
        map.put("saintvincent",R.drawable.saintvincent);
        map.put("salvador",R.drawable.salvador);
        map.put("samoaeastern",R.drawable.samoaeastern);
        map.put("samoawestern",R.drawable.samoawestern);
        map.put("sanmarino",R.drawable.sanmarino);
        map.put("saotomeandprincipe",R.drawable.saotomeandprincipe);
        map.put("saudiarabia",R.drawable.saudiarabia);
        map.put("senegal",R.drawable.senegal);
        map.put("seychelles",R.drawable.seychelles);
        map.put("sierraleone",R.drawable.sierraleone);
        map.put("singapore",R.drawable.singapore);
        map.put("slovakia",R.drawable.slovakia);
        map.put("slovenia",R.drawable.slovenia);
        map.put("solomonislands",R.drawable.solomonislands);
        map.put("somalia",R.drawable.somalia);
        // Like the Dominican Republic pair, the underscored and plain forms are separate keys with
        // separate drawables. Removing either one would send that spelling to the fallback.
        map.put("south_africa",R.drawable.south_africa);
        map.put("southafrica",R.drawable.southafrica);
        map.put("spain",R.drawable.spain);
        map.put("srilanka",R.drawable.srilanka);
        map.put("stvincent",R.drawable.stvincent);
        map.put("sudan",R.drawable.sudan);
        map.put("surinam",R.drawable.surinam);
        map.put("swaziland",R.drawable.swaziland);
        map.put("sweden",R.drawable.sweden);
        map.put("switzerland",R.drawable.switzerland);
        map.put("syria",R.drawable.syria);
        map.put("taiwan",R.drawable.taiwan);
        map.put("tajikistan",R.drawable.tajikistan);
        map.put("tanzania",R.drawable.tanzania);
        map.put("thailand",R.drawable.thailand);
        map.put("togo",R.drawable.togo);
        map.put("tonga",R.drawable.tonga);
        map.put("trinidadandtobago",R.drawable.trinidadandtobago);
        map.put("tunisia",R.drawable.tunisia);
        map.put("turkey",R.drawable.turkey);
        map.put("turkmenistan",R.drawable.turkmenistan);
        map.put("uganda",R.drawable.uganda);
        map.put("ukraine",R.drawable.ukraine);
        // The underscored long form and the plain "unitedstates" key a few entries below both
        // resolve, each to its own drawable.
        map.put("united_states_of_america",R.drawable.united_states_of_america);
        map.put("unitedarabemirates",R.drawable.unitedarabemirates);
        map.put("unitedkingdom",R.drawable.unitedkingdom);
        map.put("unitedstates",R.drawable.unitedstates);
        map.put("uruguay",R.drawable.uruguay);
        map.put("uzbekistan",R.drawable.uzbekistan);
        map.put("venezuela",R.drawable.venezuela);
        map.put("vietnam",R.drawable.vietnam);
        map.put("yemen",R.drawable.yemen);
        map.put("yugoslavia",R.drawable.yugoslavia);
        map.put("zaire",R.drawable.zaire);
        map.put("zambia",R.drawable.zambia);
        map.put("zimbabwe",R.drawable.zimbabwe);
    }

    /**
     * Gets its result in two stages: null input returns the fallback at once, and anything else is
     * normalized and then looked up in the map. Example: if the normalized form is "france", the
     * result is R.drawable.france. If it is a name absent from initData, such as "atlantis", the
     * result is R.drawable.nocountryimage.
     */
    public int getCountryIcon(String country) {
        // Preset to the fallback so that a null argument, which skips the whole branch, still
        // returns a valid drawable id.
        int defalt = R.drawable.nocountryimage;
        // This null check is the only guard before getCountryName is called. A null argument never
        // reaches StringUtil.
        if (country != null)
        {
            // The parameter is overwritten, so the lookup below uses the normalized name, not the
            // caller's raw string. If getCountryName returns null, HashMap.containsKey(null) is
            // false because no null key is ever stored, and the fallback is used.
            country = StringUtil.getCountryName(country);
            // The containsKey check guards the unboxing. Every stored value is a non-null
            // resource id, so get cannot return null on this branch.
            defalt = map.containsKey(country)?map.get(country):R.drawable.nocountryimage;
        }
        // Always a drawable resource id, either a matched entry or the nocountryimage id. Callers
        // do not need a separate not-found value.
        return defalt;
    }
}
