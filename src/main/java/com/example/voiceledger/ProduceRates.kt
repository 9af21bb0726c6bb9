/*
 * Holds fixed category IDs and ready-made item name lists, paired as category-to-names lists, plus
 * helpers that work on those names and on rates. Unit and pack price come only from the text of an
 * item name: its digits and any ₹ amount. Ranks come from ShopPacks.getAllLists(), and quick
 * weights come from a per-category map. Both are built lazily on first use, after resolving names
 * through ProduceNames. For rate memory, previousAfterSave produces the map of earlier rates,
 * purani reads from it and falls back to the current rate, and trend compares the two after
 * converting each through Paise.of.
 */
package com.example.voiceledger

/**
 * Ready-made item name lists per category, plus rate helpers:
 * pack price, quick weights, previous-rate memory and price trend.
 */
object ProduceRates {

    // ---- category IDs ----
    const val SABZI = "Sabzi"
    const val FRUIT = "Fruit"
    const val DRY_FRUIT = "Dry Fruit"
    const val MASALE = "Masale"
    /**
     * This one ID covers both ATTA_CHAWAL_NAMES and DAAL_NAMES in READY_LISTS. It is also one of
     * the three IDs that quickByCategory resolves with !!, so changing this string can make
     * quickKg throw.
     */
    const val ATTA_CHAWAL = "Atta-Chawal-Daal"
    const val TEL_GHEE = "Tel-Ghee"
    const val DAIRY = "Dairy"
    const val BISCUIT = "Bakery-Biscuit"
    const val CHIPS_NAMKEEN = "Chips-Namkeen"
    const val CHAI_COFFEE = "Chai-Coffee"
    const val SABUN = "Sabun"
    const val CLEANER = "Cleaner-Detergent"
    const val CHEENI_NAMAK = "Cheeni-Namak"
    /**
     * PAN, GUTKA and CIGARETTE appear only in PAN_LISTS, not in READY_LISTS.
     */
    const val PAN = "Pan Masala"
    const val GUTKA = "Gutka"
    const val CIGARETTE = "Cigarette"

    // ---- name lists ----
    val SABZI_NAMES = listOf(
        "Aloo", "Pyaaz", "Tamatar", "Mirchi", "Lauki", "Turai", "Nimbu", "Gajar",
        "Bhindi", "Gawar Phali", "Tinda", "Dhaniya", "Adrak", "Kheera", "Mooli", "Patta Gobhi",
        "Lahsun", "Hari Pyaaz", "Pudina", "Baingan", "Gobhi", "Shimla Mirch", "Palak",
        "Karela", "Matar", "Methi", "Kaddu", "Parwal", "Beans", "Arbi",
        "Kundru", "Kachcha Kela", "Sem", "Shakarkandi", "Chukandar", "Kakdi",
        "Bhutta", "Sahjan", "Kathal", "Curry Patta", "Jimikand", "Bharta Baingan",
        "Lobia Phali", "Gilki", "Chaulai", "Suva", "Petha", "Mushroom", "Kachcha Papita",
        "Amla", "Kachi Haldi", "Chhota Pyaaz", "Broccoli", "Lal Shimla Mirch", "Peeli Shimla Mirch",
        "Baby Corn", "Zucchini", "Lettuce", "Lal Patta Gobhi", "Chow Chow", "Arbi Patta",
        "Kamal Kakdi", "Kele ka Phool"
    )
    val FRUIT_NAMES = listOf(
        "Kela", "Seb", "Aam",
        "Anar", "Papita", "Santra", "Mausambi", "Angoor", "Amrood", "Tarbooj", "Chikoo",
        "Nariyal", "Hara Nariyal", "Ananas", "Kharbooja", "Sitaphal", "Nashpati", "Ber",
        "Elaichi Kela", "Kiwi", "Litchi", "Dragon Fruit", "Strawberry", "Chakotra", "Avocado"
    )
    val DRY_FRUIT_NAMES = listOf(
        "Kaju", "Badam", "Kishmish", "Akhrot", "Pista", "Khajoor", "Anjeer", "Makhana", "Chuhara",
        "Munakka", "Kala Kishmish", "Khubani", "Nariyal Gola", "Chironji", "Magaz", "Alsi",
        "Kaddu Beej", "Surajmukhi Beej", "Chia Seeds", "Cranberry", "Blueberry"
    )
    val MASALE_NAMES = listOf(
        "Haldi", "Lal Mirch Powder", "Dhaniya Powder", "Jeera", "Garam Masala", "Rai",
        "Kali Mirch", "Hing", "Elaichi", "Laung", "Dalchini", "Ajwain",
        "Saunf", "Methi Dana", "Tej Patta", "Badi Elaichi", "Kasuri Methi", "Amchur",
        "Chaat Masala", "Sabut Lal Mirch", "Kalonji", "Til", "Jaiphal", "Javitri", "Sonth"
    )
    val DAAL_NAMES = listOf(
        "Arhar Daal", "Moong Daal", "Chana Daal", "Masoor Daal", "Urad Daal",
        "Rajma", "Kabuli Chana", "Kala Chana", "Moong Sabut", "Urad Sabut",
        "Masoor Sabut", "Lobia", "Safed Matar", "Moth", "Soya Badi"
    )
    // daal ke saath category "Atta-Chawal-Daal" share
    val ATTA_CHAWAL_NAMES = listOf(
        "Atta", "Chawal", "Basmati Chawal", "Maida", "Besan", "Suji", "Poha",
        "Dalia", "Multigrain Atta", "Bajra Atta", "Makka Atta", "Ragi Atta",
        "Jowar Atta", "Chawal Atta", "Sabudana", "Murmura"
    )
    /**
     * Every name here contains a digit, so unitOf gives "piece". None has a ₹ amount, so packPrice
     * returns 0.0 for each; for example, "Amul Ghee 1 L" gives piece and 0.0.
     */
    val TEL_GHEE_NAMES = listOf(
        "Fortune Soyabean Oil 1 L", "Fortune Kachi Ghani Mustard Oil 1 L",
        "Dhara Mustard Oil 1 L", "Saffola Gold 1 L", "Fortune Sunflower Oil 1 L",
        "Patanjali Mustard Oil 1 L", "Fortune Rice Bran Oil 1 L", "Fortune Soyabean Oil 5 L",
        "Amul Ghee 1 L", "Amul Ghee 500 ml", "Patanjali Cow Ghee 1 L",
        "Mother Dairy Ghee 1 L", "Dalda Vanaspati 1 L"
    )
    val DAIRY_NAMES = listOf(
        "Amul Taaza 500 ml", "Amul Gold 500 ml",
        "Mother Dairy Toned Milk 500 ml", "Mother Dairy Full Cream 500 ml",
        "Amul Masti Dahi 400 g", "Mother Dairy Dahi 400 g",
        "Amul Butter 100 g", "Amul Butter 500 g", "Amul Paneer 200 g",
        "Amul Cheese Slices 200 g", "Amul Cheese Cubes 200 g",
        "Amul Fresh Cream 250 ml", "Amul Lassi 200 ml", "Amul Kool 180 ml"
    )
    /**
     * Each name carries a ₹ price that packPrice reads. "Parle-G ₹5" gives 5.0. "50-50 ₹10" gives
     * 10.0 because the regex needs the ₹ sign, so the leading 50 is never matched.
     */
    val BISCUIT_NAMES = listOf(
        "Parle-G ₹5", "Parle-G ₹10", "Good Day ₹10", "Marie Gold ₹10",
        "Bourbon ₹10", "Oreo ₹10", "Monaco ₹10", "Hide & Seek ₹10",
        "Krackjack ₹10", "Tiger ₹5", "50-50 ₹10", "Milk Bikis ₹10",
        "Nice Time ₹10", "Mom's Magic ₹10", "Dark Fantasy ₹30"
    )
    val CHIPS_NAMKEEN_NAMES = listOf(
        "Lay's ₹10", "Kurkure ₹10", "Lay's ₹20", "Kurkure ₹20",
        "Bingo Mad Angles ₹10", "Uncle Chipps ₹10", "Haldiram Aloo Bhujia ₹10",
        "Haldiram Moong Dal ₹10", "Haldiram Aloo Bhujia 200 g",
        "Haldiram Navratan 200 g", "Haldiram Khatta Meetha 200 g",
        "Bikaji Bhujia 200 g"
    )
    val CHAI_COFFEE_NAMES = listOf(
        "Tata Tea Premium 250 g", "Red Label 250 g", "Tata Tea Premium 500 g",
        "Red Label 500 g", "Tata Tea Gold 250 g", "Taj Mahal 250 g",
        "Tata Agni 250 g", "Wagh Bakri 250 g", "Red Label ₹10",
        "Lipton Green Tea 25 Bags", "Nescafe Classic 50 g", "Bru Instant 50 g"
    )
    val SABUN_NAMES = listOf(
        "Lifebuoy 100 g", "Lux 100 g", "Dettol 75 g", "Santoor 100 g",
        "Dove 100 g", "Cinthol 100 g", "Godrej No.1 100 g",
        "Medimix 125 g", "Pears 100 g", "Hamam 100 g"
    )
    val CLEANER_NAMES = listOf(
        "Surf Excel ₹10", "Surf Excel 1 kg", "Wheel 1 kg", "Rin 1 kg",
        "Ghadi 1 kg", "Nirma 1 kg", "Tide 1 kg", "Ariel 1 kg",
        "Rin Bar 250 g", "Vim Bar ₹10", "Vim Liquid 500 ml",
        "Harpic 500 ml", "Lizol 500 ml", "Colin 500 ml", "Phenyl 1 L"
    )
    /**
     * "Cheeni", "Gud", "Sendha Namak" and "Mishri" contain no digit, so unitOf gives "kg" for
     * them. The salt packs with a size give "piece".
     */
    val CHEENI_NAMAK_NAMES = listOf(
        "Cheeni", "Tata Salt 1 kg", "Gud", "Tata Salt 500 g",
        "Aashirvaad Salt 1 kg", "Annapurna Salt 1 kg", "Tata Salt Lite 1 kg",
        "Sendha Namak", "Mishri", "Kala Namak 100 g"
    )
    val PAN_NAMES = listOf(
        "Meetha Pan",
        "Saada Pan", "Banarasi Pan", "Calcutta Pan",
        "Supari", "Mukhwas", "Pan Patta", "Chuna", "Katha"
    )
    val GUTKA_NAMES = listOf(
        "Vimal", "Rajnigandha",
        "Kamla Pasand", "Pan Parag", "Shikhar", "Manikchand",
        "RMD", "Tulsi Zarda", "Rajshree", "Baba Zarda"
    )
    /**
     * "Beedi", "Machis" and "Lighter" contain no digit, so isPacket is false for them and unitOf
     * returns "kg". Every other name here has a count digit and is treated as a piece.
     */
    val CIGARETTE_NAMES = listOf(
        "Gold Flake Chhoti 10", "Gold Flake Chhoti Mint 10",
        "Advance Chhoti 10", "Gold 20", "Classic Ultra Mild 20",
        "Classic Milds 20", "Classic Connect 20", "Advance Badi 20",
        "Classic Regular 20", "Classic Ice Burst 10", "Classic Double Burst 20",
        "Marlboro Red 20",
        "Gold Flake Indie Mint 10",
        "Four Square Badi 20", "Four Square Chhoti 10",
        "Gold Flake Kings 20", "Gold Flake Kings 10",
        "Gold Flake Lights 20", "Classic Milds 10",
        "Beedi", "Machis", "Lighter",
        "Navy Cut 10", "Four Square Crush 10", "Marlboro Gold 20",
        "Benson & Hedges Special 20", "Benson & Hedges Blue Gold 20",
        "Gold Flake Mixpod 10", "Gold Flake Neo Smart 10",
        "Gold Flake Social 2-Pod 20", "Gold Flake Twinpod 20",
        "Gold Flake Red Optima Longs 10", "Gold Flake Blue Longs 20",
        "Gold Flake Kings Blue Sleeks 20", "Gold Flake Kings Red Sleeks 20",
        "Gold Flake Indie Paan Sleeks 20", "Gold Flake Premium Blue 10",
        "Classic Verve 16", "Classic Balanced Taste Optima 10",
        "Classic Rich Taste Longs 20", "Classic Refined Taste Longs 20",
        "Classic Low Smell 20", "Classic Clove 20", "Classic Alphatec 20",
        "Four Square Crush Tropical 10",
        "Marlboro Fuse Beyond 10", "Marlboro Clove 10",
        "Marlboro Fine Touch 10", "Marlboro Gold Advance 20",
        "Marlboro Red Advance 20", "Marlboro Blue Advance 20",
        "Marlboro Vista Forest Fusion 20", "Marlboro Filter Black 20",
        "Stellar Shift Duos 20", "Stellar Shift Millennium 20",
        "Stellar Define Paan Mix 20", "Stellar Define Millennium 20",
        "Stellar Define Pro 20", "Stellar Define Paan Pro 16",
        "Esse Change 20", "Esse Change Himalaya 20",
        "Esse Change Double 20", "Esse Prime 20",
        "Esse Special Gold 20", "Esse Black 20",
        "Mond Blueberry Menthol 20", "Mond Strawberry 20",
        "Mond Green Apple 20", "Mond Paan Rich 20",
        "American Club NY Cool 20", "American Club LIT 20",
        "Gudang Garam 12", "Gold 555 20",
        "Magnate Change 20", "Winston Blue 20",
        "Davidoff Compact White 20", "Davidoff Compact Gold 20",
        "Davidoff White King Size 20", "Davidoff King Classic 20",
        "Dunhill International 20", "Dunhill Red 20",
        "Dunhill White 20", "Dunhill Flow Filter 20"
    )

    // category ID + names ke pairs
    val PAN_LISTS: List<Pair<String, List<String>>> = listOf(
        PAN to PAN_NAMES,
        GUTKA to GUTKA_NAMES,
        CIGARETTE to CIGARETTE_NAMES
    )
    /**
     * Atta and chawal names come first under ATTA_CHAWAL, then the daal names are appended. The
     * pan, gutka and cigarette lists stay separate in PAN_LISTS.
     */
    val READY_LISTS: List<Pair<String, List<String>>> = listOf(
        SABZI to SABZI_NAMES, FRUIT to FRUIT_NAMES, DRY_FRUIT to DRY_FRUIT_NAMES,
        MASALE to MASALE_NAMES, ATTA_CHAWAL to ATTA_CHAWAL_NAMES + DAAL_NAMES,
        TEL_GHEE to TEL_GHEE_NAMES, DAIRY to DAIRY_NAMES, BISCUIT to BISCUIT_NAMES,
        CHIPS_NAMKEEN to CHIPS_NAMKEEN_NAMES, CHAI_COFFEE to CHAI_COFFEE_NAMES,
        SABUN to SABUN_NAMES, CLEANER to CLEANER_NAMES, CHEENI_NAMAK to CHEENI_NAMAK_NAMES
    )

    /**
     * Any digit anywhere counts, whether it is a size, a count or a price. "Gold 555 20" and
     * "Parle-G ₹5" are true, while "Chia Seeds" is false.
     */
    fun isPacket(name: String) = name.any { it.isDigit() }
    fun unitOf(name: String) = if (isPacket(name)) "piece" else "kg"
    /**
     * Takes the first ₹ followed by optional spaces and digits, and keeps only the integer digits.
     * "Dark Fantasy ₹30" gives 30.0, a name with ₹10.50 would give 10.0, and a name with no ₹
     * gives 0.0.
     */
    fun packPrice(name: String): Double = Regex("""₹\s*(\d+)""")
        .find(name)?.groupValues?.get(1)?.toDouble() ?: 0.0

    // canonical key nahi mile to trimmed lowercase naam
    private fun readyId(name: String): String =
        ProduceNames.keyOf(name) ?: name.trim().lowercase()

    // ShopPacks ki saari lists ke naam, canonical key (ya lowercase) ke roop mein
    private val readyKeys: List<String> by lazy {
        // Rank order is the flattened order of ShopPacks.getAllLists(). If two names resolve to the
        // same key, indexOf returns the first one, so the later one never gets its own rank.
        ShopPacks.getAllLists().flatMap { it.second }
            .map { ProduceNames.keyOfHinglish(it) ?: it.lowercase() }
    }

    // category ke hisab se quick weights:
    // dry fruit 100/250/500 g + 1 kg, masale 50/100/250/500 g,
    // atta-chawal-daal 500 g + 1/5/10 kg, baaki generic 250/500/1/2 kg
    private val quickByCategory: Map<String, List<Double>> by lazy {
        // Keys go through keyOfHinglish with !!, so if any of these three names has no canonical
        // key, the first quickKg call throws.
        mapOf(
            DRY_FRUIT to listOf(0.1, 0.25, 0.5, 1.0),
            MASALE to listOf(0.05, 0.1, 0.25, 0.5),
            ATTA_CHAWAL to listOf(0.5, 1.0, 5.0, 10.0)
        ).mapKeys { ProduceNames.keyOfHinglish(it.key)!! }
    }

    /**
     * Used for every category whose key is not one of the three in quickByCategory. It is also
     * used when ProduceNames.keyOf returns null.
     */
    val QUICK_KG = listOf(0.25, 0.5, 1.0, 2.0)

    // category ke quick weights canonical key se; na mile to QUICK_KG
    fun quickKg(category: String): List<Double> =
        quickByCategory[ProduceNames.keyOf(category)] ?: QUICK_KG

    // predefined list mein rank — null agar custom hai
    // (alias canonical key par resolve hoti hai)
    fun readyRank(name: String): Int? =
        readyKeys.indexOf(readyId(name)).takeIf { it >= 0 }

    // sabzi/phal category check — fixed naam ya ProduceNames ka check
    fun isProduceCategory(name: String): Boolean {
        // The fixed set is checked after trimming and lowercasing, so " Fruits " matches. The
        // Devanagari entries are unaffected by lowercase and must match exactly after the trim.
        val t = name.trim().lowercase()
        // If the fixed set misses, the untrimmed original name is passed on to
        // ProduceNames.isProduceCategory.
        return t in setOf("sabzi", "sabji", "vegetable", "vegetables", "veg",
            "fruit", "fruits", "phal", "सब्ज़ी", "सब्जी", "फल") ||
            ProduceNames.isProduceCategory(name)
    }

    /**
     * The line total is computed entirely by Paise.line, so rounding follows that function.
     */
    fun amount(kg: Double, pricePerKg: Double): Double = Paise.line(kg, pricePerKg)

    // typed grams (no unit on screen) -> kg; null = not a valid weight
    fun gramsToKg(typed: String): Double? {
        val g = typed.trim().toDoubleOrNull() ?: return null
        if (!g.isFinite() || g <= 0 || g > 100_000) return null
        // Example: "250" becomes 250.0 g and returns 0.25 kg.
        return g / 1000.0
    }

    // < 1 -> gram label, warna kg (poora number ho to bina decimal, baaki 2 decimal tak, trailing zero hata kar)
    fun weightLabel(kg: Double): String =
        if (kg < 1.0) "${Math.round(kg * 1000)} g"
        else "${if (kg % 1.0 == 0.0) kg.toLong().toString() else String.format("%.2f", kg).trimEnd('0').trimEnd('.')} kg"

    // ---- steady-price memory ----
    // save ke baad, badle hue entry ka pehle wala rate "pichla" ban jaata hai.
    fun previousAfterSave(
        previous: Map<String, Double>,
        before: Map<String, Double>,
        after: Map<String, Double>,
    ): Map<String, Double> {
        // Works on a copy, so the passed-in previous map is not modified. IDs that are not present
        // in after keep their existing entry.
        val out = previous.toMutableMap()
        // Only IDs with an entry in both before and after can change the result. A newly added ID
        // has no before value and is skipped.
        after.forEach { (id, new) ->
            val old = before[id]
            // Old and new are compared after Paise.of, so rates that convert to the same paise
            // count as unchanged and leave the stored previous rate as it was. Example: old 40.0
            // and new 45.0 stores 40.0 for that ID.
            if (old != null && Paise.of(old) != Paise.of(new)) {
                // pehle ka rate 0 tha to pichla hata do
                if (Paise.of(old) == 0L) out.remove(id) else out[id] = old
            }
        }
        // For each ID, the map now holds the rate from just before the most recent real change, or
        // no entry if that earlier rate was zero.
        return out
    }

    // trend: +1 mahanga, -1 sasta, 0 same (paise mein compare)
    fun purani(previous: Map<String, Double>, id: String, current: Double): Double =
        previous[id] ?: current

    /**
     * When purani found no earlier rate it returned the current rate, so trend gives 0. With
     * purani 40.0 and nayi 45.0 it gives +1. coerceIn keeps the result to -1, 0 or 1 whatever
     * magnitude compareTo returns.
     */
    fun trend(purani: Double, nayi: Double): Int =
        Paise.of(nayi).compareTo(Paise.of(purani)).coerceIn(-1, 1)
}
