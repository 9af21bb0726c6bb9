package com.example.voiceledger

/**
 * A look for the Bill Line keypad: a palette plus a few shape choices.
 *
 * ### The looks
 *
 * - **khuli** (Khuli Sheet): light grey page, white cards, green
 *   primary keys and accents. The fallback for an unknown id.
 * - **dark** (Dark Counter): dark page, amber digit keys and accents,
 *   green primary.
 * - **rangeen** (Rangeen Tiles): warm cream page, coral keys, and a
 *   pastel fill per quick-tile, cycled by slot. The only look with
 *   [receipt] set.
 */
data class TapTheme(
    val id: String,

    /** Name as it appears in Settings. */
    val title: String,

    /** One-line description under the name. */
    val note: String,

    /** True for dark backgrounds. */
    val dark: Boolean,

    // Page and text.
    val bg: Int,
    val ink: Int,
    val muted: Int,

    // Cards and dividers.
    val card: Int,
    val cardStroke: Int,
    val rule: Int,

    // The keys.
    val segBg: Int,
    val segOn: Int,
    val segOnInk: Int,
    val primary: Int,
    val accent: Int,
    val accentInk: Int,
    val newLine: Int,  // "+ naya item" background
    val tile: Int,     // quick tiles
    val tileStroke: Int,
    val tileFills: List<Int>, // per-slot tile fills; empty = flat [tile]

    /** Rate box colours. */
    val rateBg: Int,
    val rateInk: Int,

    /** Total text colour. */
    val totalInk: Int,

    /** Key corner radius, dp. */
    val radius: Int,

    /** Tile corner radius, dp. */
    val tileRadius: Int,

    /** True only for rangeen. */
    val receipt: Boolean,
) {
    /** Tile fill at a given slot: the flat [tile] colour, or [tileFills] cycled by index. */
    fun tileFill(index: Int): Int =
        if (tileFills.isEmpty()) tile else tileFills[index % tileFills.size]

    companion object {
        const val PREF_KEY = "tap_theme"

        /** Khuli Sheet: light grey, white and green. */
        val KHULI = TapTheme(
            id = "khuli",
            title = "Khuli Sheet",
            note = "Abhi ke app jaisa: halka grey, safed, hara",
            dark = false,
            bg = rgb(232, 235, 240),
            ink = rgb(36, 36, 36),
            muted = rgb(118, 124, 133),
            card = rgb(255, 255, 255),
            cardStroke = rgb(222, 226, 232),
            rule = rgb(226, 230, 236),
            segBg = rgb(217, 222, 229),
            segOn = rgb(255, 255, 255),
            segOnInk = rgb(15, 107, 69),
            primary = rgb(15, 107, 69),
            accent = rgb(15, 107, 69),
            accentInk = rgb(255, 255, 255),
            newLine = rgb(232, 243, 238),
            tile = rgb(255, 255, 255),
            tileStroke = rgb(222, 226, 232),
            tileFills = emptyList(),
            rateBg = rgb(253, 243, 227),
            rateInk = rgb(138, 81, 0),
            totalInk = rgb(36, 36, 36),
            radius = 16,
            tileRadius = 16,
            receipt = false,
        )

        /** Dark Counter: dark page with bright amber keys. */
        val DARK = TapTheme(
            id = "dark",
            title = "Dark Counter",
            note = "Gehra rang, bade chamakte button - tez billing",
            dark = true,
            bg = rgb(20, 23, 28),
            ink = rgb(242, 244, 247),
            muted = rgb(154, 163, 175),
            card = rgb(30, 35, 43),
            cardStroke = rgb(44, 51, 61),
            rule = rgb(44, 51, 61),
            segBg = rgb(35, 40, 49),
            segOn = rgb(245, 179, 1),       // amber digits
            segOnInk = rgb(20, 23, 28),
            primary = rgb(34, 160, 107),
            accent = rgb(245, 179, 1),
            accentInk = rgb(20, 23, 28),
            newLine = rgb(62, 55, 26),
            tile = rgb(34, 40, 49),
            tileStroke = rgb(47, 55, 66),
            tileFills = emptyList(),
            rateBg = rgb(30, 127, 79),
            rateInk = rgb(255, 255, 255),
            totalInk = rgb(245, 179, 1),
            radius = 14,
            tileRadius = 14,
            receipt = false,
        )

        /** Rangeen Tiles: cream page, coral keys, a pastel fill per quick-tile. */
        val RANGEEN = TapTheme(
            id = "rangeen",
            title = "Rangeen Tiles",
            note = "Har category ka apna rang, bill parchi jaisa",
            dark = false,
            bg = rgb(255, 247, 236),
            ink = rgb(43, 33, 24),
            muted = rgb(140, 123, 107),
            card = rgb(255, 255, 255),
            cardStroke = rgb(234, 223, 207),
            rule = rgb(234, 223, 207),
            segBg = rgb(243, 230, 211),
            segOn = rgb(228, 87, 46),       // coral
            segOnInk = rgb(255, 255, 255),
            primary = rgb(228, 87, 46),
            accent = rgb(228, 87, 46),
            accentInk = rgb(255, 255, 255),
            newLine = rgb(255, 233, 223),
            tile = rgb(255, 255, 255),
            tileStroke = rgb(234, 223, 207),
            // Pastel fill per quick-tile slot.
            tileFills = listOf(
                rgb(255, 227, 194),
                rgb(220, 235, 255),
                rgb(241, 220, 203),
                rgb(230, 225, 245),
                rgb(221, 242, 227),
                rgb(255, 240, 184),
                rgb(214, 245, 214),
                rgb(255, 217, 220),
            ),
            rateBg = rgb(46, 125, 50),
            rateInk = rgb(255, 255, 255),
            totalInk = rgb(43, 33, 24),
            radius = 6,
            tileRadius = 20,
            receipt = true,
        )

        /**
         * byId scans this list in order, so if two looks ever shared an id, the earlier one would
         * always be returned.
         */
        val ALL = listOf(KHULI, DARK, RANGEEN)

        /**
         * A null or unrecognised id falls back to KHULI rather than failing. A missing or stale
         * stored value therefore still yields a usable look.
         */
        fun byId(id: String?): TapTheme =
            ALL.firstOrNull { it.id == id } ?: KHULI

        /**
         * Curated item-name → emoji map. Matches on any alias: a
         * multi-word alias anywhere in the name, a single-word alias as
         * a whole word. Keywords are Roman and Devanagari.
         */
        private val ICONS: List<Pair<List<String>, String>> = listOf(
            listOf("dry fruit", "kaju", "badam", "kishmish", "akhrot", "meva", "mewa", "मेवा", "मेवे") to "🥜",
            listOf("biscuit", "biscuits", "biskut", "cookie", "parle", "marie", "oreo", "bikis", "बिस्कुट", "बिस्किट") to "🍪",
            listOf("chocolate", "chocolates", "choco", "dairy milk", "kitkat", "चॉकलेट") to "🍫",
            listOf("ghee", "ghi", "vanaspati", "dalda", "घी", "तूप") to "🫙",
            listOf("butter", "makhan", "मक्खन") to "🧈",
            listOf("paneer", "cheese", "पनीर") to "🧀",
            listOf("dahi", "curd", "lassi", "दही") to "🥣",
            listOf("milk", "doodh", "dudh", "amul", "dairy", "दूध", "डेयरी") to "🥛",
            listOf("cigarette", "cigarettes", "cigrate", "sigret", "beedi", "bidi", "सिगरेट") to "🚬",
            listOf("masale", "spices", "spice", "haldi", "jeera", "garam masala", "chaat masala", "मसाले") to "🌶️",
            listOf("gutka", "gutkha", "zarda", "गुटखा", "ज़र्दा", "pan parag", "rajnigandha", "vimal", "kamla pasand") to "🧧",
            listOf("pan", "paan", "masala", "tambaku", "पान") to "🌿",
            listOf("lay", "lays", "chipps", "bingo") to "🍟",
            listOf("namkeen", "chips", "kurkure", "bhujia", "haldiram", "bikaji", "snack", "नमकीन") to "🥨",
            listOf("tamatar", "tomato", "टमाटर") to "🍅",
            listOf("pyaaz", "pyaj", "pyaz", "onion", "प्याज") to "🧅",
            listOf("aloo", "alu", "potato", "आलू") to "🥔",
            listOf("mirchi", "mirch", "chilli", "मिर्च") to "🌶️",
            listOf("kheera", "khira", "cucumber", "खीरा") to "🥒",
            listOf("gajar", "carrot", "गाजर") to "🥕",
            listOf("baingan", "brinjal", "बैंगन") to "🍆",
            listOf("lahsun", "garlic", "लहसुन") to "🧄",
            listOf("bhutta", "makka", "corn", "भुट्टा") to "🌽",
            listOf("sabzi", "sabji", "vegetable", "vegetables", "veg", "सब्ज़ी", "सब्जी") to "🥬",
            listOf("kela", "banana", "केला") to "🍌",
            listOf("aam", "mango", "आम") to "🥭",
            listOf("angoor", "grape", "अंगूर") to "🍇",
            listOf("santra", "orange", "narangi", "संतरा") to "🍊",
            listOf("nimbu", "lemon", "नींबू") to "🍋",
            listOf("tarbooj", "watermelon", "तरबूज") to "🍉",
            listOf("seb", "apple", "सेब") to "🍎",
            listOf("fruit", "fruits", "phal", "फल") to "🍓",
            listOf("coffee", "nescafe", "bru", "कॉफ़ी", "कॉफी") to "☕",
            listOf("tea", "chai", "red label", "taj mahal", "wagh bakri", "agni", "चाय") to "🍵",
            listOf("ice cream", "icecream", "kulfi", "cone", "आइसक्रीम") to "🍦",
            listOf("cold drink", "pepsi", "coke", "thums", "drink", "drinks", "soda") to "🥤",
            listOf("water", "pani", "bisleri", "पानी") to "💧",
            listOf("bread", "pav", "bun", "bakery", "cake", "rusk", "ब्रेड", "बेकरी") to "🍞",
            listOf("egg", "anda", "अंडा") to "🥚",
            listOf("oil", "tel", "saffola", "तेल") to "🫗",
            listOf("atta", "flour", "maida", "आटा") to "🌾",
            listOf("chawal", "rice", "चावल") to "🍚",
            listOf("dal", "daal", "दाल") to "🫘",
            listOf("sugar", "cheeni", "chini", "चीनी") to "🧂",
            listOf("salt", "namak", "नमक") to "🧂",
            listOf("gud", "jaggery", "गुड़") to "🍯",
            // Household essentials.
            listOf("cleaner", "cleaners", "detergent", "surf", "vim", "harpic", "phenyl", "lizol", "refill") to "🧽",
            listOf("soap", "soaps", "sabun", "साबुन") to "🧼",
            listOf("skin", "cream", "lotion", "facewash", "shampoo", "स्किन") to "🧴",
            listOf("maggi", "noodles", "noodle", "pasta", "नूडल्स") to "🍜",
            listOf("pooja", "puja", "agarbatti", "diya", "पूजा") to "🪔",
            listOf("sweet", "mithai", "mishri", "मिठाई") to "🍬",
            // Hardware, electrical, plumbing and paint supplies.
            listOf("tools", "auzaar", "hammer", "hathoda", "screwdriver", "pechkas", "pliers", "spanner", "hacksaw", "drill", "inchi", "measuring", "औज़ार") to "🔨",
            listOf("nails", "screws", "kil", "pech", "bolt", "plug", "washer", "binding", "कील") to "🔩",
            listOf("plumbing", "pipe", "tonti", "tap", "elbow", "valve", "shower", "teflon", "solution", "प्लंबिंग") to "🚰",
            listOf("electricals", "electrical", "bijli", "wire", "switch", "socket", "bulb", "holder", "mcb", "extension", "insulation", "बिजली") to "💡",
            listOf("paint", "distemper", "enamel", "primer", "putty", "thinner", "roller", "regmal", "sandpaper", "पेंट") to "🎨",
            listOf("locks", "lock", "tala", "kabja", "hinge", "hinges", "kunda", "latch", "handle", "ताला") to "🔒",
            listOf("glue", "gond", "tape", "fevicol", "feviquick", "seal", "silicone", "गोंद") to "🩹",
            listOf("cement", "sariya", "rod", "building", "सीमेंट") to "🧱",
            // Physiotherapy services.
            listOf("assessment", "jaanch", "posture", "consultation", "salah", "follow") to "🩺",
            listOf("electrotherapy", "electro", "tens", "ift", "ultrasound", "ems", "stimulation", "laser", "shockwave") to "⚡",
            listOf("hot pack", "wax bath", "paraffin", "वैक्स बाथ") to "♨️",
            listOf("manual therapy", "mobilisation", "massage therapy", "myofascial", "traction", "spine", "spinal") to "👐",
            listOf("neuro", "paediatric physio", "bachchon ki physio") to "🧠",
            listOf("rehab", "exercise", "stretching", "balance", "walking", "chalne", "sports") to "🏃",
            listOf("needling", "cupping", "kinesio", "taping") to "📍",
            listOf("special treatment", "special treatments") to "✨",
            listOf("package", "packages") to "📦",
            listOf("home visit", "ghar par physio") to "🏠",
            // Beauty and personal care.
            listOf("hair", "baal", "haircut", "mehndi", "henna", "champi", "massage", "straightening", "बाल") to "💇",
            listOf("shave", "beard", "dadhi", "शेव", "दाढ़ी") to "🪒",
            listOf("face care", "facial", "cleanup", "bleach", "फेशियल") to "💆",
            listOf("threading", "wax", "waxing", "upper lip", "थ्रेडिंग", "वैक्स") to "🧵",
            listOf("hands", "manicure", "pedicure", "nail") to "💅",
            listOf("makeup", "bridal", "saree", "मेकअप") to "💄",
            listOf("bath", "नहाने") to "🛁",
            listOf("cosmetics", "beauty", "कॉस्मेटिक्स") to "🪞",
            listOf("health", "pharma", "dawai", "medicine", "दवाई") to "💊",
            listOf("sauce", "sauces", "jam", "ketchup", "spreads", "सॉस") to "🥫",
            listOf("kitchenware", "bartan", "appliances", "बर्तन") to "🍳",
            listOf("home", "lifestyle", "ghar", "घर") to "🏠",
            listOf("stationery", "games", "khilone", "स्टेशनरी") to "✏️",
            listOf("rakhi", "राखी") to "🎁",
            listOf("gold flake", "classic", "marlboro", "four square", "navy cut", "benson", "stellar", "esse", "mond", "american club", "gudang", "gold 555", "magnate", "winston", "davidoff", "dunhill") to "🚬",
            listOf("machis", "matchbox", "lighter", "माचिस") to "🔥",
            listOf("supari", "mukhwas", "betel", "सुपारी") to "🌿"
        )

        /**
         * \p{M} keeps combining marks inside a word. Devanagari vowel signs are marks, so without
         * it a word such as "दूध" would be cut at its vowel sign and never equal its alias.
         */
        private val NOT_LETTERS = Regex("[^\\p{L}\\p{M}]+")

        /**
         * Emoji for an item name, or null if we don't know it.
         * Word-boundary match, so "paint" can't sneak inside some long unrelated word.
         * Order-sensitive: first rule wins, so "milk chocolate" → 🍫 not 🥛.
         */
        fun iconFor(name: String): String? {
            // A hosted pack's icon wins over the built-ins.
            HostedPacks.icon(name)?.let { return it }
            // Produce-pack names: retry with the English name first.
            val key = ProduceNames.keyOf(name)
            // When the English name exists and differs from the input, a hit on it is returned;
            // a miss, no English name, or the same name falls through to the map below.
            if (key != null && key.startsWith("pk:")) {
                val eng = ProduceNames.englishOf(name)
                // The trimmed, case-insensitive comparison stops a call from recursing on its own
                // name; for example, English "Tomato" for input " tomato " falls through instead
                // of calling iconFor again.
                if (eng != null && !eng.equals(name.trim(), ignoreCase = true)) {
                    iconFor(eng)?.let { return it }
                }
            }
            // Kotlin's lowercase() is locale-invariant, so aliases must be written in lowercase to
            // ever match. Devanagari has no case and passes through unchanged.
            val hay = name.lowercase()
            // The name is split into a set of whole words. Digits and punctuation act as
            // separators, so "Amul Doodh 500ml" gives {amul, doodh, ml} and "Lay's" gives {lay,
            // s}. The filter drops the empty piece that a leading separator produces.
            val words = hay.split(NOT_LETTERS).filter { it.isNotEmpty() }.toSet()
            // Rows are tried top to bottom and the first hit wins, so row order sets the priority.
            // "lays chips" gives 🍟 because the lay row comes before the namkeen row. "garam
            // masala" gives 🌶️ from the masale row, while plain "masala" gives 🌿. "massage
            // therapy" hits the physio row before the hair row's "massage".
            for ((aliases, emoji) in ICONS) {
                // A multi-word alias is a plain substring test on the whole lowercased name. It
                // needs the single space exactly as written, and it can run into a longer word, so
                // "hot packs" matches "hot pack". A single-word alias must equal a whole word, so
                // "tea" never matches "steam".
                if (aliases.any { k -> if (k.contains(' ')) hay.contains(k) else words.contains(k) }) {
                    // Returning here skips every later row, even ones that would also match.
                    return emoji
                }
            }
            // Not in the curated map — try the produce dictionary's English
            // name, then run the map again against it.
            val eng = ProduceNames.englishOf(name)
                ?.takeIf { !it.equals(name.trim(), ignoreCase = true) }
                ?: return null
            // This is reached only when no curated row matched. The English name gets the full
            // lookup, including hosted packs. The check above keeps it from re-running on the same
            // name.
            return iconFor(eng)
        }

        /** Opaque ARGB int from red, green and blue. */
        private fun rgb(r: Int, g: Int, b: Int): Int =
            (0xFF shl 24) or (r shl 16) or (g shl 8) or b
    }
}
