/*
 * Checks hosted JSON documents, an index of offers and single packs, with require checks that
 * throw on any deviation. It also writes packs back to JSON and lifts bundled ShopPacks into the
 * same Pack shape. merged lays a parsed pack over the installed or bundled pack with the same id.
 * install runs that merge for each pack and publishes one immutable Registry that the lookup
 * methods read. merged reads the current registry, so packs installed earlier become the bases for
 * the next install. planItems turns chosen ShopPacks into item lists per category and passes a set
 * of pack:key identities from one call to the next.
 */
package com.example.voiceledger

import org.json.JSONArray
import org.json.JSONObject

/**
 * Compiled once and used by normalized, so name lookups ignore differences in spacing.
 */
private val HOSTED_SPACES = Regex("\\s+")

/**
 * Remotely hosted category packs: strict parsing, merging over the bundled
 * packs, item-name lookup and item planning. Nothing here touches the network.
 */
object HostedPacks {

    // This limit applies to the UTF-8 size in bytes, not the character count, and root checks it
    // before parsing.
    const val MAX_BYTES = 1_048_576

    /** One index entry, validated: its file path matches id and version. */
    data class Offer(
        val id: String,
        val version: Int,
        val file: String,
        val icon: String,
        val names: Map<String, String>,
    )

    // Holds either a category (key starts with "cat_", price is 0, unit comes from the pack, icon
    // is required) or an item (its own unit and price, icon optional), as entry enforces.
    data class Entry(
        val key: String,
        val names: Map<String, String>,
        val icon: String?,
        val unit: String,
        val price: Double,
    )

    data class Category(val entry: Entry, val items: List<Entry>)

    // unit is the pack-wide unit that every category inherits.
    data class Pack(
        val id: String,
        val version: Int,
        val unit: String,
        val categories: List<Category>,
    )

    /** Units a pack or an item may sell by. */
    val units = setOf("kg", "piece", "litre", "g")

    private fun id(value: String): String {
        /**
         * The id must start with a lowercase letter and may have up to 63 more lowercase letters,
         * digits, "_" or "-", so it is 1 to 64 characters long.
         */
        require(value.matches(Regex("[a-z][a-z0-9_-]{0,63}")))
        return value
    }

    private fun version(json: JSONObject): Int {
        val value = json.get("version")
        // The version must be a whole number: 3 and 3.0 pass, but 3.5 fails because toInt
        // truncates it to 3. It must also be positive.
        require(value is Number && value.toDouble() == value.toInt().toDouble())
        require(value.toInt() > 0)
        return value.toInt()
    }

    private fun root(raw: String): JSONObject {
        require(raw.toByteArray(Charsets.UTF_8).size <= MAX_BYTES)
        val json = JSONObject(raw)
        // Only a schema value equal to the integer 1 passes.
        require(json.get("schema") == 1)
        return json
    }

    private fun names(json: JSONObject): Map<String, String> {
        // The keys must match the LANGUAGES set exactly, with none missing and none extra. The map
        // is built in LANGUAGES order.
        require(json.keys().asSequence().toSet() == ProduceNames.LANGUAGES.toSet())
        return ProduceNames.LANGUAGES.associateWith { language ->
            val value = json.getString(language)
            require(value.isNotBlank())
            require(value.length <= 256)
            require(value.all { !it.isISOControl() })
            value
        }
    }

    // Same rules as names, with a maximum length set by the caller: 32 for icons and 256 for keys.
    private fun label(json: JSONObject, field: String, max: Int): String {
        val value = json.getString(field)
        require(value.isNotBlank())
        require(value.length <= max)
        require(value.all { !it.isISOControl() })
        return value
    }

    fun parseIndex(raw: String): List<Offer> {
        val packs = root(raw).getJSONArray("packs")
        // An index must list between 1 and 100 packs.
        require(packs.length() in 1..100)
        val offers = List(packs.length()) { i ->
            val p = packs.getJSONObject(i)
            val id = id(p.getString("id"))
            val version = version(p)
            val file = p.getString("file")
            // The path must match id+version.
            require(file == "packs/$id.v$version.json")
            Offer(
                id = id,
                version = version,
                file = file,
                icon = label(p, "icon", 32),
                names = names(p.getJSONObject("names")),
            )
        }
        // Any id that appears twice in the index makes parsing throw.
        require(offers.map { it.id }.distinct().size == offers.size)
        return offers
    }

    fun parsePack(raw: String): Pack {
        val json = root(raw)
        val id = id(json.getString("id"))
        val version = version(json)
        val unit = json.getString("unit")
        require(unit in units)

        // One key set covers all categories and items in the pack, so a key repeated anywhere in
        // it throws.
        val keys = mutableSetOf<String>()
        val categories = json.getJSONArray("categories")
        // A pack needs 1 to 200 categories. Each category may hold 0 to 5000 items.
        require(categories.length() in 1..200)
        val parsed = List(categories.length()) { i ->
            val c = categories.getJSONObject(i)
            val entry = entry(keys, unit, c, category = true)
            val items = c.getJSONArray("items")
            require(items.length() <= 5000)
            Category(entry, List(items.length()) { j ->
                entry(keys, unit, items.getJSONObject(j), category = false)
            })
        }
        return Pack(id, version, unit, parsed)
    }

    private fun entry(
        seen: MutableSet<String>,
        parentUnit: String,
        json: JSONObject,
        category: Boolean,
    ): Entry {
        val key = label(json, "key", 256)
        // Category keys must start with "cat_" and item keys must not.
        require(key.startsWith("cat_") == category)
        // add returns false for a key already seen, so a duplicate fails here.
        require(seen.add(key))
        // Keys must already be trimmed.
        require(key == key.trim())
        // Categories sell by the pack unit; items name their own.
        val unit = if (category) parentUnit else json.getString("unit")
        require(unit in units)
        // A price that is present but not a number throws IllegalStateException, unlike the
        // IllegalArgumentException from the require checks.
        val price = if (category) 0.0 else (json.get("price") as? Number)
            ?.toDouble() ?: throw IllegalStateException("Invalid price")
        // This rejects NaN, infinities and negative prices. Zero is allowed.
        require(price.isFinite() && price >= 0.0)
        // Categories must have an icon. An item icon is checked only when the item has one.
        return Entry(
            key = key,
            icon = if (category || json.has("icon")) label(json, "icon", 32) else null,
            names = names(json.getJSONObject("names")),
            unit = unit,
            price = price,
        )
    }

    // Categories are written with their unit and a price of 0 as well; parsing ignores both for
    // categories.
    private fun encodeEntry(entry: Entry): JSONObject {
        val json = JSONObject()
            .put("key", entry.key)
            .put("names", JSONObject(entry.names))
            .put("unit", entry.unit)
            .put("price", entry.price)
        if (entry.icon != null) json.put("icon", entry.icon)
        return json
    }

    // Writes the field layout that parsePack reads, indented by 2 spaces.
    fun encode(pack: Pack): String = JSONObject()
        .put("schema", 1)
        .put("id", pack.id)
        .put("version", pack.version)
        .put("unit", pack.unit)
        .put("categories", JSONArray(pack.categories.map { category ->
            encodeEntry(category.entry).put(
                "items",
                JSONArray(category.items.map(::encodeEntry)),
            )
        }))
        .toString(2)

    /** Lift a shipped static pack to the merge language (canonical keys). */
    fun builtIn(pack: ShopPacks.Pack): Pack = Pack(
        id = pack.id,
        version = pack.version,
        unit = pack.unit,
        categories = pack.categories.map { category ->
            val base = pack.lists.filter { ProduceNames.keyOfHinglish(it.first) == category }
                .flatMap { it.second }
            // A category gathers items from every bundled list whose Hinglish name maps to its
            // key. The category gets a price of 0 and the pack's unit.
            Category(
                entry = builtInEntry(category, pack.unit, 0.0),
                items = base.map { hinglish ->
                    val key = requireNotNull(ProduceNames.keyOfHinglish(hinglish))
                    builtInEntry(
                        key = key,
                        unit = ShopPacks.unitOf(
                            hinglish,
                            ProduceNames.nameFor(category, LocaleChoice.HINGLISH)!!,
                        ),
                        price = ProduceRates.packPrice(hinglish),
                    )
                },
            )
        },
    )

    /** A bundled key has a name in every language; its icon follows the English one. */
    private fun builtInEntry(key: String, unit: String, price: Double): Entry {
        // Throws if any language lacks a name for the key.
        val names = ProduceNames.LANGUAGES.associateWith {
            requireNotNull(ProduceNames.nameFor(key, it))
        }
        // getValue throws if "en" is not one of the languages.
        return Entry(
            key = key,
            names = names,
            icon = TapTheme.iconFor(names.getValue("en")),
            unit = unit,
            price = price,
        )
    }

    /**
     * Merges [pack] over the installed or bundled pack of the same id. A newer
     * base wins as it is; otherwise the base categories and items keep their
     * order, take the icons of [pack], and gain its new items and categories.
     */
    fun merged(pack: Pack): Pack {
        // The installed pack wins over the bundled one. A bundled base is lifted through builtIn.
        val existing = HostedPacks.pack(pack.id)
            ?: ShopPacks.ALL.firstOrNull { it.id == pack.id }?.let(::builtIn)
        // Only a strictly newer base is kept as it is. With installed version 3, an incoming
        // version 2 is ignored, while an incoming version 3 or 4 is merged.
        if (existing != null && existing.version > pack.version) return existing
        // With no base, the result is just [pack].
        val base = existing?.categories.orEmpty()
        val extended = base.map { category ->
            val own = pack.categories.firstOrNull {
                it.entry.key == category.entry.key
            }
            val extension = own?.items.orEmpty()
            val items = category.items
                .map { item ->
                    val own = extension.firstOrNull { it.key == item.key }
                    // Base items keep their own names, unit and price. They take only the incoming
                    // icon, and only when there is one.
                    item.copy(icon = own?.icon ?: item.icon)
                } +
                extension.filter { item ->
                    category.items.none { it.key == item.key }
                }
            category.copy(
                entry = category.entry.copy(
                    icon = own?.entry?.icon ?: category.entry.icon,
                ),
                items = items,
            )
        }
        // Incoming categories whose key is not in the base are appended, in incoming order.
        val added = pack.categories.filter { category ->
            base.none { it.entry.key == category.entry.key }
        }
        // The id, version and unit come from [pack], so the result carries the incoming version.
        return pack.copy(categories = extended + added)
    }

    // packs is keyed by id, entries by key across all packs, and byName maps each normalized name
    // in any language to its key.
    private data class Registry(
        val packs: Map<String, Pack>,
        val entries: Map<String, Entry>,
        val byName: Map<String, String>,
    )

    // The registry is only ever replaced as a whole, so a reader sees either the old snapshot or
    // the new one.
    @Volatile
    private var registry = Registry(emptyMap(), emptyMap(), emptyMap())

    /** The index installed last. */
    @Volatile
    var offers: List<Offer> = emptyList()
        private set

    // Installs run one at a time, because each one merges against the registry that the previous
    // one left.
    @Synchronized
    fun install(index: List<Offer>, values: List<Pack>) {
        // Each merge reads the registry as it was before this install. Ids not in [values] drop
        // out of the new registry. If an id repeats in [values], the last pack wins.
        val packs = values.associate { it.id to merged(it) }
        // A key shared by two packs resolves to the entry from the later pack.
        val entries = packs.values
            .flatMap { pack -> pack.categories.flatMap { listOf(it.entry) + it.items } }
            .associateBy { it.key }
        registry = Registry(
            packs = packs,
            entries = entries,
            byName = entries.values
                .flatMap { entry -> entry.names.values.map { it.normalized() to entry.key } }
                .toMap(),
        )
        // This is set after the registry, so a reader can briefly see the new registry together
        // with the old offers.
        offers = index.toList()
    }

    fun pack(id: String): Pack? = registry.packs[id]

    fun entries(): List<Entry> = registry.entries.values.toList()

    // The query is normalized the same way as the stored names, so case and extra spaces do not
    // matter.
    fun keyOf(name: String): String? = registry.byName[name.normalized()]
    fun names(key: String): List<String>? =
        registry.entries[key]?.let { entry -> ProduceNames.LANGUAGES.map(entry.names::getValue) }
    // Null when the name is unknown or its entry has no icon.
    fun icon(name: String): String? = keyOf(name)?.let(registry.entries::get)?.icon

    /** Trimmed, case-folded, with each run of [HOSTED_SPACES] made one space. */
    private fun String.normalized(): String = trim().lowercase().replace(HOSTED_SPACES, " ")

    /**
     * Adapt one installed hosted pack to a [ShopPacks.Pack]: category keys,
     * with the Hinglish category and item names as its lists.
     */
    fun asShopPack(id: String): ShopPacks.Pack? {
        val pack = pack(id) ?: return null
        // getValue throws if an entry has no Hinglish name.
        return ShopPacks.Pack(
            id = id,
            categories = pack.categories.map { it.entry.key },
            lists = pack.categories.map { category ->
                category.entry.names.getValue(LocaleChoice.HINGLISH) to
                    category.items.map { it.names.getValue(LocaleChoice.HINGLISH) }
            },
            unit = pack.unit,
        )
    }

    // seen is the updated set to pass to the next call.
    data class ItemPlan(val lists: List<Pair<String, List<String>>>, val seen: Set<String>)

    /**
     * Plans the items to list from [chosen]: an item whose `pack:key` is in
     * [seen] is skipped, as is a bundled item of a category in [listsDone];
     * items without a key are dropped. The returned seen set adds every
     * `pack:key` met. The sabzi_fruit pack lists no items here.
     */
    fun planItems(
        chosen: List<ShopPacks.Pack>,
        listsDone: Set<String>,
        seen: Set<String>,
    ): ItemPlan {
        /**
         * done is a copy, so the caller's set is not changed. The filter tests the original
         * [seen], so one pack:key that appears in two categories within a single call is listed
         * both times.
         */
        val done = seen.toMutableSet()
        val lists = chosen.flatMap { pack ->
            (if (pack.id == ShopPacks.SABZI_FRUIT) emptyList() else pack.lists)
                .mapNotNull { (category, items) ->
                    val bundled = ShopPacks.ALL.firstOrNull { it.id == pack.id }
                        ?.lists?.firstOrNull { it.first == category }?.second
                        .orEmpty().mapNotNull(ProduceNames::keyOf).toSet()
                    val fresh = items.filter { hinglish ->
                        val key = ProduceNames.keyOf(hinglish) ?: return@filter false
                        val identity = "${pack.id}:$key"
                        // The identity is recorded even when the item is filtered out.
                        done += identity
                        // An identity already in [seen] is skipped. A key from the bundled list is
                        // skipped when its category is in [listsDone]. Hosted-only items in a done
                        // category are still listed.
                        identity !in seen && !(category in listsDone && bundled.contains(key))
                    }
                    // Categories with nothing fresh are left out.
                    if (fresh.isEmpty()) null else category to fresh
                }
        }
        return ItemPlan(lists, done)
    }
}
