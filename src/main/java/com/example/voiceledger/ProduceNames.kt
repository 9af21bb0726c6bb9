/*
 * Builds a two-way dictionary between built-in pack keys and their Hinglish and English names, and
 * answers lookups in either direction. Keys come from slugging the titles and items of the
 * ProduceRates and ShopPacks lists, and English names come from a table of pipe-separated pairs.
 * Where the table has no entry, the English name falls back to the Hinglish text. Name lookups
 * trim and lowercase the name first, so both languages resolve to the same key, and keyOf falls
 * back to HostedPacks for names that are not built in. The maps are built once, in declaration
 * order, when the object is first used; BY_NAME comes last because it calls nameFor, which reads
 * HINGLISH and ENGLISH_NAMES.
 */
package com.example.voiceledger

/**
 * The pack names dictionary: a key for every built-in list title and list item, and its name in
 * each of [LANGUAGES]. Keys and Hinglish names are taken from the lists themselves.
 */
object ProduceNames {

    /** The languages every pack name is given in; Hinglish is the lists' own text. */
    val LANGUAGES = listOf(LocaleChoice.HINGLISH, "en")

    /** English names that differ from the Hinglish ones: the Hinglish name, then the English. */
    private const val ENGLISH =
        "\nSabzi|Vegetables\nMasale|Spices\nAtta-Chawal-Daal|Flour-Rice-Dal\nTel-Ghee|Oil-Ghee" +
        "\nChips-Namkeen|Chips-Snacks\nChai-Coffee|Tea-Coffee\nSabun|Soap\nCheeni-Namak|Sugar-Salt" +
        "\nAloo|Potato\nPyaaz|Onion\nTamatar|Tomato\nMirchi|Green Chilli\nLauki|Bottle Gourd" +
        "\nTurai|Ridge Gourd\nNimbu|Lemon\nGajar|Carrot\nBhindi|Okra\nGawar Phali|Cluster Beans" +
        "\nTinda|Round Gourd\nDhaniya|Coriander\nAdrak|Ginger\nKheera|Cucumber\nMooli|Radish" +
        "\nPatta Gobhi|Cabbage\nLahsun|Garlic\nHari Pyaaz|Spring Onion\nPudina|Mint\nBaingan|Brinjal" +
        "\nGobhi|Cauliflower\nShimla Mirch|Capsicum\nPalak|Spinach\nKarela|Bitter Gourd" +
        "\nMatar|Green Peas\nMethi|Fenugreek Leaves\nKaddu|Pumpkin\nParwal|Pointed Gourd" +
        "\nArbi|Colocasia\nKundru|Ivy Gourd\nKachcha Kela|Raw Banana\nSem|Flat Beans" +
        "\nShakarkandi|Sweet Potato\nChukandar|Beetroot\nKakdi|Snake Cucumber\nBhutta|Corn" +
        "\nSahjan|Drumstick\nKathal|Jackfruit\nCurry Patta|Curry Leaves\nJimikand|Yam" +
        "\nBharta Baingan|Large Brinjal\nLobia Phali|Cowpea Beans\nGilki|Sponge Gourd" +
        "\nChaulai|Amaranth Leaves\nSuva|Dill Leaves\nPetha|Ash Gourd\nKachcha Papita|Raw Papaya" +
        "\nAmla|Gooseberry\nKachi Haldi|Raw Turmeric\nChhota Pyaaz|Small Onion" +
        "\nLal Shimla Mirch|Red Capsicum\nPeeli Shimla Mirch|Yellow Capsicum\nLal Patta Gobhi|Red Cabbage" +
        "\nArbi Patta|Colocasia Leaves\nKamal Kakdi|Lotus Stem\nKele ka Phool|Banana Flower" +
        "\nKela|Banana\nSeb|Apple\nAam|Mango\nAnar|Pomegranate\nPapita|Papaya\nSantra|Orange" +
        "\nMausambi|Sweet Lime\nAngoor|Grapes\nAmrood|Guava\nTarbooj|Watermelon\nChikoo|Sapota" +
        "\nNariyal|Coconut\nHara Nariyal|Tender Coconut\nAnanas|Pineapple\nKharbooja|Muskmelon" +
        "\nSitaphal|Custard Apple\nNashpati|Pear\nBer|Jujube\nElaichi Kela|Small Banana\nChakotra|Grapefruit" +
        "\nKaju|Cashew\nBadam|Almond\nKishmish|Raisins\nAkhrot|Walnut\nPista|Pistachio\nKhajoor|Dates" +
        "\nAnjeer|Fig\nMakhana|Fox Nuts\nChuhara|Dry Dates\nMunakka|Large Raisins\nKala Kishmish|Black Raisins" +
        "\nKhubani|Apricot\nNariyal Gola|Dry Coconut\nChironji|Charoli\nMagaz|Melon Seeds\nAlsi|Flax Seeds" +
        "\nKaddu Beej|Pumpkin Seeds\nSurajmukhi Beej|Sunflower Seeds" +
        "\nHaldi|Turmeric\nLal Mirch Powder|Red Chilli Powder\nDhaniya Powder|Coriander Powder\nJeera|Cumin" +
        "\nRai|Mustard Seeds\nKali Mirch|Black Pepper\nHing|Asafoetida\nElaichi|Green Cardamom\nLaung|Cloves" +
        "\nDalchini|Cinnamon\nAjwain|Carom Seeds\nSaunf|Fennel Seeds\nMethi Dana|Fenugreek Seeds" +
        "\nTej Patta|Bay Leaf\nBadi Elaichi|Black Cardamom\nKasuri Methi|Dried Fenugreek Leaves" +
        "\nAmchur|Dry Mango Powder\nSabut Lal Mirch|Whole Red Chilli\nKalonji|Nigella Seeds\nTil|Sesame Seeds" +
        "\nJaiphal|Nutmeg\nJavitri|Mace\nSonth|Dry Ginger" +
        "\nArhar Daal|Toor Dal\nMoong Daal|Moong Dal\nChana Daal|Chana Dal\nMasoor Daal|Masoor Dal" +
        "\nUrad Daal|Urad Dal\nRajma|Kidney Beans\nKabuli Chana|Chickpeas\nKala Chana|Black Chickpeas" +
        "\nMoong Sabut|Whole Moong\nUrad Sabut|Whole Urad\nMasoor Sabut|Whole Masoor\nLobia|Black-eyed Peas" +
        "\nSafed Matar|White Peas\nMoth|Moth Beans\nSoya Badi|Soya Chunks" +
        "\nAtta|Wheat Flour\nChawal|Rice\nBasmati Chawal|Basmati Rice\nMaida|Refined Flour\nBesan|Gram Flour" +
        "\nSuji|Semolina\nPoha|Flattened Rice\nDalia|Broken Wheat\nMultigrain Atta|Multigrain Flour" +
        "\nBajra Atta|Pearl Millet Flour\nMakka Atta|Maize Flour\nRagi Atta|Finger Millet Flour" +
        "\nJowar Atta|Sorghum Flour\nChawal Atta|Rice Flour\nSabudana|Sago\nMurmura|Puffed Rice" +
        "\nCheeni|Sugar\nGud|Jaggery\nSendha Namak|Rock Salt\nMishri|Rock Sugar\nKala Namak 100 g|Black Salt 100 g" +
        "\nMeetha Pan|Sweet Paan\nSaada Pan|Plain Paan\nSupari|Betel Nut\nMukhwas|Mouth Freshener" +
        "\nPan Patta|Betel Leaf\nChuna|Slaked Lime\nKatha|Catechu\nMachis|Matchbox" +
        "\nAuzaar|Tools\nKil-Pech|Nails-Screws\nBijli Saman|Electricals\nTala-Kabja|Locks-Hinges" +
        "\nGond-Tape|Glue-Tape\nCement-Sariya|Cement-Rods\nHathoda|Hammer\nPechkas|Screwdriver\nPlas|Pliers" +
        "\nPana|Spanner\nInchi Tape|Measuring Tape\nAari|Hacksaw\nKil|Nails\nPech|Screws" +
        "\nBandhai Tar|Binding Wire\nRegmal|Sandpaper\nTonti|Tap\nTala|Lock\nKabja|Hinge\nKunda|Latch" +
        "\nSariya|Steel Rod" +
        "\nBaal|Hair\nShave-Dadhi|Shave-Beard\nBachchon ka Haircut|Kids Haircut\nMehndi|Henna" +
        "\nChampi|Head Massage\nCutting-Shave|Haircut and Shave\nDadhi Trim|Beard Trim\nDadhi Colour|Beard Colour" +
        "\nJaanch-Salah|Assessment-Consultation\nPehli Jaanch|First Assessment\nPosture Jaanch|Posture Assessment" +
        "\nOnline Salah|Online Consultation\nChalne ki Training|Gait Training" +
        "\nOperation ke baad Rehab|Post-Surgery Rehab\nBachchon ki Physio|Paediatric Physio" +
        "\nGhar par Physio|Home Visit Physio" +
        "\n"

    /**
     * trim drops the table's leading and trailing newline, so lines() yields no empty entries.
     * Each line is split at its first '|', so "Aloo|Potato" maps "Aloo" to "Potato". If a Hinglish
     * name appears twice, the later line wins. Lookups here use the exact Hinglish text, not a
     * folded form.
     */
    private val ENGLISH_NAMES: Map<String, String> =
        ENGLISH.trim().lines().associate { it.substringBefore('|') to it.substringAfter('|') }

    /** Every built-in key with its Hinglish name: list titles take "cat_" and the pack's prefix. */
    private val HINGLISH: Map<String, String> = listOf(
        "cat_" to ProduceRates.READY_LISTS + ProduceRates.PAN_LISTS,
        ShopPacks.HARDWARE_PREFIX to ShopPacks.HARDWARE_LISTS,
        ShopPacks.SALON_PREFIX to ShopPacks.SALON_LISTS,
        ShopPacks.PHYSIO_PREFIX to ShopPacks.PHYSIO_LISTS,
    ).flatMap { (prefix, lists) ->
        lists.flatMap { (title, items) ->
            listOf(prefix + slug(title) to title) + items.map { "pk:" + slug(it) to it }
        }
    }.toMap()

    /** The key of every built-in category. */
    val CATEGORIES: List<String> = HINGLISH.keys.filter { it.startsWith("cat_") }

    /**
     * Maps each folded Hinglish name back to its key. Titles and items share this map, so when two
     * keys fold to the same text, the entry later in HINGLISH wins. Because items always take
     * "pk:" whatever their pack, an item listed in several packs gives a single key; for example
     * "Kala Namak 100 g" becomes "pk:kala_namak_100_g".
     */
    private val BY_HINGLISH: Map<String, String> = HINGLISH.entries.associate { (key, name) -> folded(name) to key }

    /**
     * The English entries come after the `+`, so they override a Hinglish entry that folds to the
     * same text. A key with no English pair just repeats its Hinglish entry, because nameFor falls
     * back to it. The `!!` holds because every key taken from HINGLISH has a non-null "en" name.
     * Together the two halves map both "aloo" and "potato" to the same key.
     */
    private val BY_NAME: Map<String, String> = BY_HINGLISH +
        HINGLISH.keys.associateBy { folded(nameFor(it, "en")!!) }

    /** Lowercase letters and digits, each other run made one '_'. */
    private fun slug(name: String): String =
        name.lowercase().replace(Regex("[^a-z0-9]+"), "_").trim('_')

    /**
     * Only outer spaces and case are folded; inner double spaces and punctuation must match
     * exactly. So "  NOTEBOOK " finds "notebook", but "Patta  Gobhi" with two spaces does not find
     * "Patta Gobhi".
     */
    private fun folded(name: String): String = name.trim().lowercase()

    /** The key of a Hinglish list title or list item. */
    fun keyOfHinglish(name: String): String? = BY_HINGLISH[folded(name)]

    /**
     * The key of a name in any of [LANGUAGES], then of an installed hosted item,
     * or null for a name neither knows.
     */
    fun keyOf(name: String): String? = BY_NAME[folded(name)] ?: HostedPacks.keyOf(name)

    /**
     * Returns a name only for built-in keys. A hosted key that keyOf can return gives null here,
     * and so does any language other than the two handled.
     */
    fun nameFor(key: String, language: String): String? {
        val hinglish = HINGLISH[key] ?: return null
        // For "en", the Hinglish text is looked up exactly in ENGLISH_NAMES; a name missing from
        // the table comes back unchanged.
        return when (language) {
            LocaleChoice.HINGLISH -> hinglish
            "en" -> ENGLISH_NAMES[hinglish] ?: hinglish
            else -> null
        }
    }

    /**
     * Resolves a name in either language to its key, then gives that key's English name. If Aloo
     * is a list item, " ALOO " folds to "aloo" and returns "Potato". A name known only to
     * HostedPacks gets a key but no English name, so the result is null.
     */
    fun englishOf(name: String): String? = keyOf(name)?.let { nameFor(it, "en") }

    /** True for the sabzi and fruit categories, by any of their names. */
    fun isProduceCategory(name: String): Boolean = keyOf(name) in setOf("cat_sabzi", "cat_fruit")
}
