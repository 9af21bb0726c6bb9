package com.example.voiceledger

/**
 * Ledger vertical packs. A pack is just a named bundle of categories
 * plus the catalog lists that belong under them and a default unit of
 * measure.
 */
object ShopPacks {

    const val HARDWARE_PREFIX = "cat_hw_"
    const val SALON_PREFIX = "cat_salon_"
    const val PHYSIO_PREFIX = "cat_physio_"

    const val KIRANA = "kirana"
    const val SABZI_FRUIT = "sabzi_fruit"
    const val PAN = "pan"
    const val PHYSIO = "physio"  // Physiotherapy
    const val HARDWARE = "hardware"
    const val SALON = "salon"

    /** Categories of the pan pack. */
    private val PAN_CATEGORIES = listOf("cat_pan_masala", "cat_gutka", "cat_cigarette")

    /** Pack ids that are clinics. */
    val CLINIC = setOf(PHYSIO)

    data class Pack(
        val id: String,
        val categories: List<String>,
        val lists: List<Pair<String, List<String>>>,
        val unit: String,
        val version: Int = 1,
    )

    /** Built on first use. */
    val ALL: List<Pack> by lazy {
        // Kirana takes every catalog category not claimed by a prefix, the sabzi/fruit pair or the
        // pan set, so a new category without a known prefix lands in kirana.
        val catalog = ProduceNames.CATEGORIES 
        val sabziCat = listOf("cat_sabzi", "cat_fruit")
        listOf(
            Pack(KIRANA, catalog.filter {
                !it.startsWith(HARDWARE_PREFIX) &&
                !it.startsWith(SALON_PREFIX) &&
                !it.startsWith(PHYSIO_PREFIX) &&
                it !in sabziCat &&
                it !in PAN_CATEGORIES
            }, ProduceRates.READY_LISTS.drop(2), "kg", 2),
            Pack(HARDWARE, catalog.filter { it.startsWith(HARDWARE_PREFIX) }, HARDWARE_LISTS, "piece"),
            Pack(SALON, catalog.filter { it.startsWith(SALON_PREFIX) }, SALON_LISTS, "piece"),
            Pack(SABZI_FRUIT, sabziCat, ProduceRates.READY_LISTS.take(2), "kg"),
            Pack(PAN, PAN_CATEGORIES, ProduceRates.PAN_LISTS, "piece"),
            Pack(PHYSIO, catalog.filter { it.startsWith(PHYSIO_PREFIX) }, PHYSIO_LISTS, "piece"),
        )
    }

    /**
     * The hosted offer with this id if there is one, otherwise the
     * built-in pack with this id.
     */
    fun byId(id: String): Pack? {
        // Looked up first so it is the fallback whenever no hosted offer exists for this id.
        val builtIn = ALL.firstOrNull { it.id == id }
        // A hosted offer may borrow categories from other packs — drop
        // the borrowed ones, leaving only the offer's own ids.
        val offer = HostedPacks.asShopPack(id) ?: return builtIn
        // Only built-in packs other than this id count as owners, so an offer that overrides a
        // built-in id keeps that pack's own categories.
        val owned = ALL.filter { it.id != id }
            .flatMap { it.categories }
            .toSet()
        // A list is dropped when its title's key matches a category owned elsewhere, so lists
        // follow their categories.
        return offer.copy(
            categories = offer.categories.filterNot { it in owned },
            lists = offer.lists.filter { ProduceNames.keyOfHinglish(it.first) !in owned },
        )
    }

    /**
     * Categories that should be hidden for a given set of chosen packs.
     * Visible pack ids are the built-ins plus hosted offers. Computing
     * hidden as visible-minus-keep means registering a new offer hides
     * its categories by default; the chosen set is authoritative.
     */
    fun hiddenCategories(chosen: Set<String>): Set<String> {
        // keep = union of chosen packs' categories
        // hidden = union of every OTHER visible pack's categories
        // minus whatever is also kept
        val visible = (ALL.map { it.id } + HostedPacks.offers.map { it.id }).distinct()
        // Keep is subtracted last, so a category shared by a chosen and an unchosen pack stays
        // visible. With an empty chosen set, every visible pack's categories are hidden.
        val keep = chosen.flatMap { byId(it)?.categories.orEmpty() }.toSet()
        return visible.filter { it !in chosen }
            .flatMap { byId(it)?.categories.orEmpty() }
            .toSet() - keep
    }

    val HARDWARE_LISTS = listOf(
        "Auzaar" to listOf("Hathoda", "Pechkas", "Plas", "Pana", "Inchi Tape", "Aari", "Drill Bit"),
        "Kil-Pech" to listOf("Kil", "Pech", "Nut Bolt", "Rawl Plug", "Washer", "Bandhai Tar"), 
        "Paint" to listOf("Distemper", "Enamel Paint", "Primer", "Putty", "Paint Brush", "Roller", "Thinner", "Regmal"),
        "Plumbing" to listOf("PVC Pipe", "Tonti", "Elbow", "Teflon Tape", "Solution", "Connection Pipe", "Valve", "Shower"),
        "Bijli Saman" to listOf("Wire", "Switch", "Socket", "LED Bulb", "Holder", "Extension Board", "Insulation Tape", "MCB"), 
        "Tala-Kabja" to listOf("Tala", "Kabja", "Kunda", "Tower Bolt", "Handle"),
        "Gond-Tape" to listOf("Fevicol", "Feviquick", "M-Seal", "Cello Tape", "Masking Tape", "Silicone"),
        "Cement-Sariya" to listOf("Cement", "Sariya", "White Cement"), 
    )

    val SALON_LISTS = listOf(
        "Baal" to listOf("Haircut", "Bachchon ka Haircut", "Hair Wash", "Hair Colour", "Mehndi", "Champi", "Hair Spa", "Straightening"),
        "Shave-Dadhi" to listOf("Shave", "Cutting-Shave", "Dadhi Trim", "Dadhi Colour"),
        "Face Care" to listOf("Facial", "Cleanup", "Bleach", "De-Tan"),
        "Wax-Threading" to listOf("Threading", "Upper Lip", "Full Arms Wax", "Full Legs Wax", "Underarms Wax"), 
        "Manicure-Pedicure" to listOf("Manicure", "Pedicure", "Nail Polish", "Nail Art"), 
        "Makeup" to listOf("Party Makeup", "Bridal Makeup", "Saree Draping", "Hair Styling"),
    )

    val PHYSIO_LISTS = listOf(
        "Jaanch-Salah" to listOf("Pehli Jaanch", "Follow-up", "Posture Jaanch", "Online Salah"),
        "Electro Therapy" to listOf("TENS", "IFT", "Ultrasound", "EMS", "Laser Therapy", "Shockwave", "Hot Pack", "Wax Bath"),
        "Manual Therapy" to listOf("Mobilisation", "Massage Therapy", "Myofascial Release", "Traction", "Spine Manipulation"),
        "Exercise-Rehab" to listOf("Exercise Therapy", "Stretching", "Balance Training", "Chalne ki Training", "Operation ke baad Rehab", "Sports Injury"),
        "Special Treatment" to listOf("Dry Needling", "Cupping", "Kinesio Taping", "Neuro Rehab", "Bachchon ki Physio"),
        "Home Visit-Package" to listOf("Ghar par Physio", "Session Package", "Monthly Package"),
    )

    /** Hardware items sold by weight. */
    private val BY_KG = setOf("Kil", "Bandhai Tar", "Sariya", "White Cement")

    /**
     * Unit an item should be entered in: a hosted entry's own unit if it
     * has one; "piece" for packet items; "kg" for hardware sold by weight;
     * otherwise the unit of the pack whose lists hold the category,
     * falling back to "kg".
     */
    fun unitOf(name: String, category: String): String =
        HostedPacks.entries().firstOrNull { 
            // A hosted entry's unit wins over the packet and by-weight rules.
            it.key == ProduceNames.keyOf(name) 
        }?.unit ?: when {
        // Checked before BY_KG, so a packet item is "piece" even if its name is also sold by
        // weight.
        ProduceRates.isPacket(name) -> "piece"
        name in BY_KG -> "kg" 
        else -> ALL.firstOrNull { p -> 
            p.lists.any { ProduceNames.keyOfHinglish(it.first) == ProduceNames.keyOf(category) } 
        }?.unit ?: "kg" 
    }


    /** Union of all pack lists. */
    fun getAllLists(): List<Pair<String, List<String>>> {
        // Lists shared by several packs appear once per pack.
        return ALL.flatMap { it.lists }
    }

    /**
     * Is this item a service? Driven by the salon and physio packs,
     * not by item names.
     */
    fun isService(name: String): Boolean {
        // A name with no key is never a service.
        val key = ProduceNames.keyOf(name) ?: return false
        // Goes through byId, so a hosted offer for salon or physio replaces the built-in lists
        // here.
        return listOf(SALON, PHYSIO).any { id ->
            byId(id)?.lists?.any { (_, items) ->
                items.any { ProduceNames.keyOf(it) == key }
            } == true
        }
    }
}
