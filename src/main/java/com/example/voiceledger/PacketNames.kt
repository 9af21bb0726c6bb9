package com.example.voiceledger

/**
 * PacketNames — pure data and helpers.
 */
object PacketNames {

    // ── Localisation table ────────────────────────────────────────────────────

    private const val UNITS =
        "\nL|लीटर|லிட்டர்|లీటర్|ಲೀಟರ್|ലിറ്റർ|लीटर|લિટર|লিটার|ਲੀਟਰ|ଲିଟର" +
        "\nml|मि.ली.|மி.லி.|మి.లీ.|ಮಿ.ಲೀ.|മി.ലി.|मि.ली.|મિ.લિ.|মি.লি.|ਮਿ.ਲੀ.|ମି.ଲି." +
        "\ng|ग्राम|கிராம்|గ్రాములు|ಗ್ರಾಂ|ഗ്രാം|ग्रॅम|ગ્રામ|গ্রাম|ਗ੍ਰਾਮ|ଗ୍ରାମ" +
        "\nkg|किलो|கிலோ|కిలో|ಕೆಜಿ|കിലോ|किलो|કિલો|কেজি|ਕਿਲੋ|କିଲୋ" +
        "\nBags|बैग|பைகள்|బ్యాగులు|ಬ್ಯಾಗ್|ബാഗ്|बॅग|બેગ|ব্যাগ|ਬੈਗ|ବ୍ୟାଗ" +
        "\n"

    /**
     * Order must match the columns after the key in each UNITS row, since the list index picks the
     * localised name.
     */
    private val LANGUAGES = listOf("hi", "ta", "te", "kn", "ml", "mr", "gu", "bn", "pa", "or")

    /**
     * Returns a localised noun for [unit] in [language], or [defaultName]
     * if no localised form is found.
     */
    fun getLocalizedName(unit: String, language: String, defaultName: String): String {
        val indexOnTheLanguageList = LANGUAGES.indexOf(language.take(2))
        if (indexOnTheLanguageList == -1) return defaultName

        val start = UNITS.indexOf(unit)
        val end = UNITS.indexOf("\n", start + 10)

        // Skips the key and its "|" separator, so for "kg" the name slice begins three characters
        // after start.
        val stringStart = start + unit.length + 1
        // unit not found in the table
        if (start == -1) return defaultName

        // Splitting the row on "|" gives one name per entry in LANGUAGES order.
        val localizedNames = UNITS.slice(IntRange(stringStart, end - 1)).split("|")

        // Fewer localized entries than expected
        if (indexOnTheLanguageList >= localizedNames.size) return defaultName

        return localizedNames[indexOnTheLanguageList]
    }

    private val UNIT_NAMES: Map<String, List<String>> = rows(UNITS)

    /** Brand names of the sized packets in ProduceRates.TEL_GHEE_NAMES, in UNITS' format. */
    private const val BRAND_TABLE =
        "\nFortune Soyabean Oil|फॉर्च्यून सोयाबीन तेल|பார்ச்சூன் சோயாபீன் எண்ணெய்|ఫార్చ్యూన్ సోయాబీన్ నూనె|ಫಾರ್ಚೂನ್ ಸೋಯಾಬೀನ್ ಎಣ್ಣೆ|ഫോർച്യൂൺ സോയാബീൻ എണ്ണ|फॉर्च्यून सोयाबीन तेल|ફોર્ચ્યુન સોયાબીન તેલ|ফরচুন সয়াবিন তেল|ਫਾਰਚੂਨ ਸੋਇਆਬੀਨ ਤੇਲ|ଫର୍ଚୁନ ସୋୟାବିନ ତେଲ" +
        "\nFortune Kachi Ghani Mustard Oil|फॉर्च्यून कच्ची घानी सरसों तेल|பார்ச்சூன் கச்சி கானி கடுகு எண்ணெய்|ఫార్చ్యూన్ కచ్చి ఘానీ ఆవ నూనె|ಫಾರ್ಚೂನ್ ಕಚ್ಚಿ ಘಾನಿ ಸಾಸಿವೆ ಎಣ್ಣೆ|ഫോർച്യൂൺ കച്ചി ഘാനി കടുകെണ്ണ|फॉर्च्यून कच्ची घानी मोहरीचे तेल|ફોર્ચ્યુન કચ્ચી ઘાની સરસવનું તેલ|ফরচুন কাচ্চি ঘানি সরিষার তেল|ਫਾਰਚੂਨ ਕੱਚੀ ਘਾਣੀ ਸਰ੍ਹੋਂ ਦਾ ਤੇਲ|ଫର୍ଚୁନ କଚ୍ଚି ଘାଣି ସୋରିଷ ତେଲ" +
        "\nDhara Mustard Oil|धारा सरसों तेल|தாரா கடுகு எண்ணெய்|ధారా ఆవ నూనె|ಧಾರಾ ಸಾಸಿವೆ ಎಣ್ಣೆ|ധാരാ കടുകെണ്ണ|धारा मोहरीचे तेल|ધારા સરસવનું તેલ|ধারা সরিষার তেল|ਧਾਰਾ ਸਰ੍ਹੋਂ ਦਾ ਤੇਲ|ଧାରା ସୋରିଷ ତେଲ" +
        "\nSaffola Gold|सफोला गोल्ड|சஃபோலா கோல்ட்|సఫోలా గోల్డ్|ಸಫೋಲಾ ಗೋಲ್ಡ್|സഫോള ഗോൾഡ്|सफोला गोल्ड|સફોલા ગોલ્ડ|সাফোলা গোল্ড|ਸਫੋਲਾ ਗੋਲਡ|ସଫୋଲା ଗୋଲ୍ଡ" +
        "\nFortune Sunflower Oil|फॉर्च्यून सूरजमुखी तेल|பார்ச்சூன் சூரியகாந்தி எண்ணெய்|ఫార్చ్యూన్ పొద్దుతిరుగుడు నూనె|ಫಾರ್ಚೂನ್ ಸೂರ್ಯಕಾಂತಿ ಎಣ್ಣೆ|ഫോർച്യൂൺ സൂര്യകാന്തി എണ്ണ|फॉर्च्यून सूर्यफूल तेल|ફોર્ચ્યુન સૂરજમુખી તેલ|ফরচুন সূর্যমুখী তেল|ਫਾਰਚੂਨ ਸੂਰਜਮੁਖੀ ਤੇਲ|ଫର୍ଚୁନ ସୂର୍ଯ୍ୟମୁଖୀ ତେଲ" +
        "\nPatanjali Mustard Oil|पतंजलि सरसों तेल|பதஞ்சலி கடுகு எண்ணெய்|పతంజలి ఆవ నూనె|ಪತಂಜಲಿ ಸಾಸಿವೆ ಎಣ್ಣೆ|പതഞ്ജലി കടുകെണ്ണ|पतंजली मोहरीचे तेल|પતંજલિ સરસવનું તેલ|পতঞ্জলি সরিষার তেল|ਪਤੰਜਲੀ ਸਰ੍ਹੋਂ ਦਾ ਤੇਲ|ପତଞ୍ଜଳି ସୋରିଷ ତେଲ" +
        "\nFortune Rice Bran Oil|फॉर्च्यून राइस ब्रान तेल|பார்ச்சூன் அரிசி தவிடு எண்ணெய்|ఫార్చ్యూన్ రైస్ బ్రాన్ నూనె|ಫಾರ್ಚೂನ್ ರೈಸ್ ಬ್ರಾನ್ ಎಣ್ಣೆ|ഫോർച്യൂൺ തവിടെണ്ണ|फॉर्च्यून राइस ब्रान तेल|ફોર્ચ્યુન રાઇસ બ્રાન તેલ|ফরচুন রাইস ব্র্যান তেল|ਫਾਰਚੂਨ ਰਾਈਸ ਬ੍ਰੈਨ ਤੇਲ|ଫର୍ଚୁନ ରାଇସ ବ୍ରାନ ତେଲ" +
        "\nAmul Ghee|अमूल घी|அமுல் நெய்|అమూల్ నెయ్యి|ಅಮೂಲ್ ತುಪ್ಪ|അമുൽ നെയ്യ്|अमूल तूप|અમૂલ ઘી|আমুল ঘি|ਅਮੂਲ ਘਿਓ|ଅମୁଲ ଘିଅ" +
        "\nPatanjali Cow Ghee|पतंजलि गाय का घी|பதஞ்சலி பசு நெய்|పతంజలి ఆవు నెయ్యి|ಪತಂಜಲಿ ಹಸುವಿನ ತುಪ್ಪ|പതഞ്ജലി പശുവിൻ നെയ്യ്|पतंजली गायीचे तूप|પતંજલિ ગાયનું ઘી|পতঞ্জলি গাওয়া ঘি|ਪਤੰਜਲੀ ਗਾਂ ਦਾ ਘਿਓ|ପତଞ୍ଜଳି ଗାଈ ଘିଅ" +
        "\nMother Dairy Ghee|मदर डेयरी घी|மதர் டெய்ரி நெய்|మదర్ డెయిరీ నెయ్యి|ಮದರ್ ಡೈರಿ ತುಪ್ಪ|മദർ ഡെയറി നെയ്യ്|मदर डेअरी तूप|મધર ડેરી ઘી|মাদার ডেয়ারি ঘি|ਮਦਰ ਡੇਅਰੀ ਘਿਓ|ମଦର ଡେରି ଘିଅ" +
        "\nDalda Vanaspati|डालडा वनस्पति|டால்டா வனஸ்பதி|డాల్డా వనస్పతి|ಡಾಲ್ಡಾ ವನಸ್ಪತಿ|ഡാൽഡ വനസ്പതി|डालडा वनस्पती|ડાલડા વનસ્પતિ|ডালডা বনস্পতি|ਡਾਲਡਾ ਵਨਸਪਤੀ|ଡାଲଡା ବନସ୍ପତି" +
        "\n"

    private val BRANDS: Map<String, List<String>> = rows(BRAND_TABLE)

    private val SIZE = Regex("""\s+(\d+(?:\.\d+)?(?:\s+\p{L}+)?)$""")

    // Name table: one row per name, the key followed by one cell per language; rows(...) checks
    // each row's arity against LANGUAGES.size, so a malformed row fails at class-init.
    private fun rows(table: String): Map<String, List<String>> =
        table.trim().lines()
            .associate { line ->
                val fields = line.split('|').map { it.trim() }
                require(fields.size == LANGUAGES.size + 1) {
                    "PacketNames row ${fields.first()} has ${fields.size - 1} names"
                }
                fields.first() to fields.drop(1)
            }

    /** Splits a packet name into the brand part and the size captured by [SIZE]. */
    fun split(name: String): Pair<String, String> {
        val size = SIZE.find(name) ?: return name to ""
        return name.substring(0, size.range.first) to size.groupValues[1]
    }

    /** Null when [language], the brand or the unit has no entry. */
    fun name(packet: String, language: String): String? {
        val column = LANGUAGES.indexOf(language)
        if (column < 0) return null
        val (brand, size) = split(packet)
        val base = BRANDS[brand]?.get(column) ?: return null
        if (size.isEmpty()) return base
        val parts = size.split(' ')
        val unit = if (parts.size == 2) {
            // Amount followed by the unit translated into the same language.
            "${parts[0]} ${UNIT_NAMES[parts[1]]?.get(column) ?: return null}"
        } else size
        return "$base $unit"
    }

    /** The packet's name in Hindi. */
    fun hindi(packet: String): String? = name(packet, "hi")

}
