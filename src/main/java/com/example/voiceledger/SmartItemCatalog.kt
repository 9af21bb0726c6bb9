/*
 * Holds an in-memory catalog of grocery and household items, with spoken spellings in Latin and
 * Devanagari script, and resolves a typed or transcribed phrase to the best-matching item. The
 * catalog is built once, when the object initializes. A hand-written list comes first, followed by
 * generated entries made from per-category name lists and brand-by-product cross products. Each
 * generated entry gets aliases derived from its own name plus two fixed lookup tables. match
 * normalizes the query, scores it against every alias of every item and returns the top candidate
 * if it reaches the threshold. normalize is shared by matching, category counting and
 * de-duplication, so all three compare text in the same form.
 */
package com.example.voiceledger

object SmartItemCatalog {

    /**
     * Collapses whitespace runs in both aliasesFor and normalize. It must stay declared above
     * items, because items' initializer calls aliasesFor and normalize while the object
     * initializes. Kotlin runs property initializers in textual order, so a regex declared below
     * items would still be null at that point.
     */
    private val spaces = Regex("\\s+")
    /**
     * Keeping \p{M} preserves combining marks such as Devanagari vowel signs and the virama, so a
     * word like हल्दी survives normalization intact instead of being split into fragments by
     * inserted spaces.
     */
    private val punctuation = Regex("[^\\p{L}\\p{M}\\p{N}\\s]+")

    /**
     * Order matters here: match keeps the first of several equally scored candidates, and the
     * hand-written entries come first. For example, the query "atta" scores 100 against both
     * Aashirvaad Atta and the generated Atta, and Aashirvaad Atta wins. De-duplication only runs
     * inside the generated list, so names such as Haldi Powder, Coconut Oil and Maggi Noodles
     * exist once from each source.
     */
    private val items = listOf(
        SmartItem("Aashirvaad Atta", unit = "kg", aliases = listOf("aashirvaad atta", "ashirwad atta", "aashirwad atta", "atta", "aata", "आटा", "आशीर्वाद आटा")),
        SmartItem("Tata Salt", unit = "kg", aliases = listOf("tata salt", "tata namak", "salt", "namak", "टाटा नमक", "टाटा साल्ट", "नमक")),
        SmartItem("Fortune Refined Oil", unit = "litre", aliases = listOf("fortune refined oil", "refined oil", "fortune oil", "oil", "tel", "tail", "फॉर्च्यून रिफाइंड तेल", "रिफाइंड तेल", "तेल")),
        SmartItem("Fortune Sunflower Oil", unit = "piece", aliases = listOf("fortune sunflower oil", "fortune sunflower", "sunflower oil", "फॉर्च्यून सनफ्लावर ऑयल", "सनफ्लावर ऑयल")),
        SmartItem("Chawal", unit = "kg", aliases = listOf("chawal", "rice", "basmati rice", "basmati chawal")),
        SmartItem("Basmati Rice (Premium)", unit = "kg", aliases = listOf("basmati rice premium", "premium basmati rice", "premium rice")),
        SmartItem("Toor Dal (Arhar)", unit = "kg", aliases = listOf("toor dal", "tuvar dal", "tuwar dal", "tur dal", "arhar dal", "arhar daal", "toor daal", "tuvar daal", "tuwar daal", "dal", "daal", "अरहर दाल", "तुवर दाल", "तूर दाल", "दाल")),
        SmartItem("Lal Mirch Powder", aliases = listOf("lal mirch powder", "lal mirch", "laal mirch", "red chilli powder", "red chili powder", "mirchi powder", "mirch powder", "लाल मिर्च पाउडर", "लाल मिर्च", "मिर्च पाउडर")),
        SmartItem("Haldi Powder", aliases = listOf("haldi powder", "haldi", "turmeric powder", "turmeric", "हल्दी पाउडर", "हल्दी")),
        SmartItem("Sugar (Cheeni)", unit = "kg", aliases = listOf("sugar", "shugar", "cheeni", "chini", "shakkar", "चीनी", "शक्कर", "शुगर")),
        SmartItem("Surf Excel Matic", aliases = listOf("surf excel matic", "surf excel", "surf", "सर्फ एक्सेल", "सर्फ")),
        SmartItem("Surf Excel Easy Wash", aliases = listOf("surf excel easy wash", "surf easy wash", "easy wash", "सर्फ एक्सेल ईजी वॉश", "सर्फ एक्सेल इजी वॉश", "ईजी वॉश")),
        SmartItem("Kela", aliases = listOf("kela", "kele", "banana", "केला", "केले")),
        SmartItem("Mirchi", unit = "kg", aliases = listOf("mirchi", "mirch", "green chilli", "green chili", "हरी मिर्च", "मिर्ची", "मिर्च")),
        SmartItem("Bournvita", aliases = listOf("bournvita", "bornvita", "bourn vita", "born vita", "बॉर्नविटा")),
        SmartItem("Parle G", aliases = listOf("parle g", "parle ji", "parle-g", "पारले जी", "पारले जी बिस्कुट")),
        SmartItem("Maggi Noodles", unit = "piece", aliases = listOf("maggi", "magi", "megi", "meggi", "maagi", "maggi noodles", "maggi noodle", "maggi masala noodles", "maggi two minute noodles", "maggi two minute noodle", "maggi 2 minute noodles", "maggi 2 minute noodle", "magi noodles", "megi noodles", "meggi noodles", "मैगी", "मेगी", "मैगी नूडल्स", "मैगी नूडल", "मैगी मसाला नूडल्स", "मैगी two minute noodles", "मेगी two minute noodles", "मैगी टू मिनट नूडल्स", "मैगी 2 मिनट नूडल्स", "मैगी 2 मिनिट्स नूडल")),
        SmartItem("MDH Garam Masala", unit = "piece", aliases = listOf("mdh garam masala", "mdh masala", "गरम मसाला", "एमडीएच गरम मसाला")),
        SmartItem("Taj Mahal Tea", unit = "piece", aliases = listOf("taj mahal tea", "tajmahal tea", "taj mahal chai", "tajmahal chai", "ताजमहल चाय")),
        SmartItem("Dettol Liquid Handwash", unit = "piece", aliases = listOf("dettol liquid handwash", "dettol handwash", "liquid handwash", "डिटॉल लिक्विड हैंड वॉश", "डिटॉल हैंड वॉश")),
        SmartItem("Hair Oil", aliases = listOf("hair oil", "हेयर ऑयल", "बालों का तेल")),
        SmartItem("Coconut Oil", aliases = listOf("coconut oil", "nariyal oil", "nariyal tel", "नारियल तेल")),
        SmartItem("Cold Drink", aliases = listOf("cold drink", "cold drinks", "कोल्ड ड्रिंक")),
        SmartItem("Washing Powder", aliases = listOf("washing powder", "detergent powder", "वाशिंग पाउडर")),
        SmartItem("Face Wash", aliases = listOf("face wash", "फेस वॉश")),
        SmartItem("Shampoo", aliases = listOf("shampoo", "शैम्पू")),
        SmartItem("Milk", unit = "litre", aliases = listOf("milk", "doodh", "दूध"))
    ) + expandedCatalogItems()

    /**
     * Each generated name becomes a canonical name with the category and default unit of the batch
     * it was listed in. Batches are appended in source order, and that order decides which copy
     * survives de-duplication and which item wins ties in match.
     */
    private fun expandedCatalogItems(): List<SmartItem> {
        val source = mutableListOf<SmartItem>()

        // Each call only appends to source. Splitting one category over several calls, as Sabji
        // and Kirana are, changes nothing except the order of the entries.
        fun add(category: String, unit: String, names: List<String>) {
            names.forEach { source += catalogItem(it, category, unit) }
        }

        add(
            "Sabji", "kg",
            listOf(
                "Adrak", "Arbi", "Amla", "Baby Corn", "Baingan", "Beans", "Beetroot", "Bhindi",
                "Bottle Gourd", "Broccoli", "Cabbage", "Capsicum", "Carrot", "Cauliflower",
                "Chaulai", "Coriander Leaves", "Cucumber", "Curry Leaves", "Drumstick", "Garlic",
                "Gawar Phali", "Green Chilli", "Green Garlic", "Green Peas", "Kaddu", "Karela",
                "Kheera", "Lauki", "Lemon", "Methi", "Mint Leaves", "Mooli", "Mushroom",
                "Onion", "Palak", "Parwal", "Potato", "Pumpkin", "Radish", "Ridge Gourd",
                "Sarson Saag", "Sem Phali", "Shimla Mirch", "Spring Onion", "Sweet Potato",
                "Tinda", "Tomato", "Turai", "Yam", "Zucchini", "Kachri", "Kakdi", "Raw Banana",
                "Raw Mango", "Raw Papaya", "Suran", "Kundru", "Lotus Stem", "Green Papaya",
                "Red Cabbage", "Iceberg Lettuce", "Lettuce", "Celery", "Parsley", "Basil Leaves",
                "Cherry Tomato", "Red Capsicum", "Yellow Capsicum", "Green Zucchini", "Yellow Zucchini",
                "Avocado", "Sweet Corn", "Corn Cob", "Green Beans", "Cluster Beans", "French Beans",
                "Sponge Gourd", "Round Gourd", "Pointed Gourd", "Snake Gourd", "Ivy Gourd",
                "Ash Gourd", "Chow Chow", "Raw Turmeric", "Fresh Coconut", "Coconut",
                "Small Onion", "Sambar Onion", "Desi Tomato", "Hybrid Tomato", "Desi Aloo",
                "New Potato", "White Onion", "Red Onion", "Peeled Garlic", "Ginger Garlic Mix"
            )
        )
        // Tender Coconut here is listed again under Fruits. Because this Sabji batch is added
        // first, the Sabji copy is the one that survives the final distinctBy.
        add(
            "Sabji", "kg",
            listOf(
                "Bathua", "Poi Saag", "Lal Saag", "Green Saag", "Amaranth Leaves",
                "Mustard Leaves", "Fenugreek Leaves", "Dill Leaves", "Shepu", "Soya Leaves",
                "Kulfa Saag", "Karam Saag", "Gongura", "Water Spinach", "Malabar Spinach",
                "Turnip", "Shalgam", "Kohlrabi", "Knol Khol", "Taro Root", "Colocasia Root",
                "Colocasia Leaves", "Elephant Foot Yam", "Raw Jackfruit", "Jackfruit",
                "Banana Flower", "Banana Stem", "Raw Plantain", "Green Tomato", "Fava Beans",
                "Broad Beans", "Lima Beans", "Cowpea Pods", "Long Beans", "Yardlong Beans",
                "Winged Beans", "Chowli Beans", "Sprouts", "Bean Sprouts", "Green Gram Sprouts",
                "Bamboo Shoot", "Garlic Chives", "Broccoli Florets", "Button Mushroom", "Oyster Mushroom",
                "Baby Potato", "Sweet Corn Kernels", "Tender Coconut", "Tender Tamarind Leaves",
                "Drumstick Leaves", "Neem Leaves", "Curry Leaf Bunch", "Coriander Bunch", "Mint Bunch",
                "Methi Bunch", "Palak Bunch", "Spring Garlic", "Green Onion", "Small Brinjal",
                "Round Brinjal", "Long Brinjal", "Purple Cabbage", "Chinese Cabbage", "Pak Choy",
                "Leek", "Asparagus", "Artichoke", "Brussels Sprouts", "Kale", "Rocket Leaves",
                "Microgreens"
            )
        )

        // Plain Banana gets the kela aliases from extraAliasesFor. A query of "kela" still
        // resolves to the hand-written Kela, since that entry comes earlier and also scores 100.
        add(
            "Fruits", "kg",
            listOf(
                "Apple", "Banana", "Orange", "Mosambi", "Mango", "Grapes", "Black Grapes",
                "Green Grapes", "Papaya", "Watermelon", "Muskmelon", "Pomegranate", "Guava",
                "Pineapple", "Kiwi", "Pear", "Plum", "Peach", "Strawberry", "Blueberry",
                "Raspberry", "Cherry", "Dates", "Fig", "Sapota", "Chikoo", "Dragon Fruit",
                "Coconut Water", "Tender Coconut", "Custard Apple", "Litchi", "Jamun",
                "Ber", "Amla Fruit", "Kinnow", "Sweet Lime", "Raw Coconut", "Red Apple",
                "Green Apple", "Shimla Apple", "Kashmiri Apple", "Nagpur Orange",
                "Alphonso Mango", "Kesar Mango", "Dasheri Mango", "Langra Mango",
                "Totapuri Mango", "Robusta Banana", "Elaichi Banana", "Nendran Banana",
                "Imported Orange", "Imported Apple", "Seedless Grapes", "Thai Guava",
                "Red Pear", "Green Pear", "Fresh Dates", "Dry Dates"
            )
        )

        // Names here such as Atta, Rice, Salt and Sugar share aliases with hand-written items like
        // Chawal and Tata Salt, which come first and therefore win exact-score ties. Poha here
        // also comes before Thick Poha and Thin Poha, so "poha" picks this entry.
        add(
            "Kirana", "kg",
            listOf(
                "Atta", "Maida", "Suji", "Besan", "Rice", "Basmati Rice", "Sella Rice",
                "Kolam Rice", "Sona Masoori Rice", "Brown Rice", "Poha", "Murmura", "Daliya",
                "Sabudana", "Corn Flour", "Ragi Flour", "Jowar Flour", "Bajra Flour",
                "Makki Atta", "Singhara Atta", "Kuttu Atta", "Rajgira Atta", "Rice Flour",
                "Wheat", "Jowar", "Bajra", "Ragi", "Barley", "Oats", "Corn", "Daliya Wheat",
                "Broken Wheat", "Chana Dal", "Moong Dal", "Moong Chilka", "Moong Sabut",
                "Masoor Dal", "Masoor Sabut", "Urad Dal", "Urad Chilka", "Urad Sabut",
                "Toor Dal", "Arhar Dal", "Rajma", "Kabuli Chana", "Kala Chana", "Chole",
                "Lobia", "Matar Dal", "Dry Green Peas", "Soyabean", "Peanuts", "Groundnut",
                "Sugar", "Jaggery", "Gud", "Mishri", "Salt", "Sendha Namak", "Black Salt",
                "Rock Salt", "Tea", "Coffee", "Green Tea", "Milk Powder", "Custard Powder",
                "Baking Powder", "Baking Soda", "Yeast", "Vermicelli", "Sewai", "Macaroni",
                "Pasta", "Noodles", "Papad", "Badi", "Mangodi", "Soya Chunks", "Soya Granules",
                "Chura", "Lai", "Til", "Flax Seeds", "Chia Seeds", "Sunflower Seeds",
                "Pumpkin Seeds", "Watermelon Seeds", "Dry Coconut", "Copra", "Almond",
                "Cashew", "Raisin", "Pista", "Walnut", "Makhana", "Dry Fig", "Dry Apricot",
                "Black Raisin", "Munakka", "Char Magaz"
            )
        )
        add(
            "Kirana", "kg",
            listOf(
                "Idli Rice", "Dosa Rice", "Ponni Rice", "Matta Rice", "Govind Bhog Rice",
                "Ambemohar Rice", "Indrayani Rice", "Red Rice", "Black Rice", "Broken Rice",
                "Biryani Rice", "Jeera Samba Rice", "Puffed Rice", "Rice Flakes", "Thick Poha",
                "Thin Poha", "Roasted Poha", "Idli Rava", "Rava", "Upma Rava", "Roasted Suji",
                "Sattu", "Chana Sattu", "Barley Flour", "Oats Flour", "Soy Flour", "Multigrain Atta",
                "Chakki Atta", "Whole Wheat Atta", "Tandoori Atta", "Khapli Wheat", "Lokwan Wheat",
                "Sharbati Wheat", "Yellow Moong Dal", "Green Moong", "Green Moong Dal", "Black Urad",
                "White Urad", "Split Urad", "Red Masoor Dal", "White Peas", "Green Peas Dal",
                "Horse Gram", "Kulthi Dal", "Matki", "Moth Beans", "Val Dal", "Field Beans", "Cowpea",
                "Black Chana", "Brown Chana", "Roasted Chana", "Daliya Fine", "Daliya Medium",
                "Daliya Coarse", "Jau", "Rajma Chitra", "Rajma Red", "Rajma Jammu", "Rajma Kashmiri",
                "Chole Small", "Chole Big", "Soybean Dal", "Soya Bari", "Soya Mini Chunks",
                "Soya Nuggets", "Desiccated Coconut", "Coconut Powder", "Poppy Seeds", "Khus Khus",
                "Sesame White", "Sesame Black", "Til Black", "Til White", "Melon Seeds",
                "Muskmelon Seeds", "Cashew Pieces", "Almond Sliced", "Almond Mamra", "Pista Salted",
                "Pista Plain", "Dates Seedless", "Dates With Seed", "Dry Dates Powder", "Anjeer",
                "Apricot", "Prunes", "Cranberry", "Dry Blueberry", "Dry Amla", "Dry Mango Slice",
                "Kokum", "Tamarind Seedless", "Tamarind Cake"
            )
        )
        // The category is the same as the kg batches, with a different unit.
        // categoryItemCount("Kirana") counts the kg and piece entries together.
        add(
            "Kirana", "piece",
            listOf(
                "Tomato Ketchup", "Tomato Sauce", "Green Chilli Sauce", "Red Chilli Sauce",
                "Soy Sauce", "Vinegar", "Mayonnaise", "Mixed Pickle", "Mango Pickle",
                "Lemon Pickle", "Chilli Pickle", "Jam", "Fruit Jam", "Honey", "Cornflakes",
                "Muesli", "Choco Flakes", "Peanut Butter", "Chocolate Spread", "Cocoa Powder",
                "Drinking Chocolate", "Horlicks", "Complan", "Boost", "Maltova", "Glucon D",
                "Tang", "Rasna", "Rooh Afza", "Sharbat", "Rose Syrup", "Jelly Mix", "Falooda Mix",
                "Custard Mix", "Ice Cream Mix", "Cake Mix", "Bread Crumbs", "Panko Bread Crumbs",
                "Schezwan Chutney", "Pizza Sauce", "Pasta Sauce", "Ready Soup", "Instant Soup",
                "Ready Poha", "Ready Upma", "Instant Idli Mix", "Instant Dosa Mix",
                "Instant Dhokla Mix", "Instant Gulab Jamun Mix", "Instant Jalebi Mix"
            )
        )

        // Haldi Powder and Lal Mirch Powder repeat hand-written names. These generated copies get
        // their aliases from the "haldi powder" and "lal mirch powder" branches of
        // extraAliasesFor.
        add(
            "Masala", "piece",
            listOf(
                "Haldi Powder", "Lal Mirch Powder", "Dhaniya Powder", "Jeera", "Rai", "Saunf",
                "Ajwain", "Methi Dana", "Kalonji", "Hing", "Garam Masala", "Sabji Masala",
                "Chole Masala", "Pav Bhaji Masala", "Sambar Masala", "Rasam Masala",
                "Kitchen King Masala", "Meat Masala", "Chicken Masala", "Fish Masala",
                "Biryani Masala", "Chat Masala", "Amchur Powder", "Black Pepper", "White Pepper",
                "Clove", "Elaichi", "Badi Elaichi", "Dalchini", "Tej Patta", "Javitri",
                "Jaiphal", "Star Anise", "Kasuri Methi", "Imli", "Tamarind", "Dry Mango",
                "Kashmiri Mirch", "Mustard Seeds", "Cumin Powder", "Coriander Seeds",
                "Turmeric", "Curry Powder", "Pani Puri Masala", "Jaljeera", "Rock Salt Powder"
            )
        )

        // Every oil and ghee entry defaults to litre, unlike the hand-written Fortune Sunflower
        // Oil, which uses piece.
        add(
            "Oil Ghee", "litre",
            listOf(
                "Mustard Oil", "Groundnut Oil", "Soyabean Oil", "Sunflower Oil", "Palm Oil",
                "Rice Bran Oil", "Cottonseed Oil", "Coconut Oil", "Olive Oil", "Sesame Oil",
                "Kachi Ghani Oil", "Refined Oil", "Vanaspati", "Desi Ghee", "Cow Ghee",
                "Buffalo Ghee", "Dalda", "Cooking Oil"
            )
        )

        // Dairy is split by unit: packaged products count in pieces here, while the liquid milks
        // in the next call use litre.
        add(
            "Dairy", "piece",
            listOf(
                "Paneer", "Butter", "Cheese", "Curd", "Dahi", "Lassi", "Chaach", "Cream",
                "Fresh Cream", "Malai", "Khoya", "Mawa", "Shrikhand", "Mishti Doi",
                "Flavoured Milk", "Milkshake", "Probiotic Curd", "Greek Yogurt",
                "Cheese Slice", "Cheese Cube", "Cheese Spread", "Mozzarella Cheese",
                "Processed Cheese"
            )
        )
        add(
            "Dairy", "litre",
            listOf("Full Cream Milk", "Toned Milk", "Double Toned Milk", "Cow Milk", "Buffalo Milk")
        )

        // These lists only feed brandVariants. A brand that appears in several lists, such as
        // Patanjali, Britannia, Nestle, Himalaya or Sunfeast, yields a separate item for each
        // product list it is paired with.
        val brands = listOf(
            "Amul", "Mother Dairy", "Nestle", "Britannia", "Nandini", "Gowardhan",
            "Gokul", "Saras", "Vita", "Milky Mist"
        )
        val biscuitBrands = listOf(
            "Parle", "Britannia", "Sunfeast", "Priyagold", "Anmol", "Cremica",
            "Unibic", "McVitie's", "Bisk Farm", "Patanjali"
        )
        val snackBrands = listOf(
            "Haldiram", "Bikaji", "Balaji", "Pringles", "Lays", "Kurkure",
            "Bingo", "Too Yumm", "Yellow Diamond", "Act II"
        )
        val drinkBrands = listOf(
            "Coca Cola", "Pepsi", "Sprite", "Thums Up", "Fanta", "Maaza", "Slice",
            "Frooti", "Real", "Tropicana", "Paper Boat", "Red Bull"
        )
        val teaBrands = listOf(
            "Tata", "Red Label", "Brooke Bond", "Wagh Bakri", "Society", "Lipton",
            "Nescafe", "Bru", "Continental", "Davidoff"
        )
        val noodleBrands = listOf(
            "Maggi", "Yippee", "Top Ramen", "Knorr", "Ching's", "Sunfeast",
            "Bambino", "Weikfield"
        )
        val careBrands = listOf(
            "Dove", "Lifebuoy", "Lux", "Pears", "Dettol", "Cinthol", "Santoor",
            "Medimix", "Nivea", "Patanjali", "Himalaya", "Godrej"
        )
        val oralCareBrands = listOf(
            "Colgate", "Closeup", "Pepsodent", "Sensodyne", "Dabur", "Patanjali",
            "Oral B", "Listerine"
        )
        val householdBrands = listOf(
            "Surf Excel", "Ariel", "Tide", "Rin", "Wheel", "Ghadi", "Vim", "Pril",
            "Lizol", "Harpic", "Domex", "Comfort"
        )
        val babyBrands = listOf(
            "Johnson", "Himalaya", "Pampers", "Huggies", "MamyPoko", "Sebamed",
            "Mee Mee", "Nestle"
        )
        val pujaBrands = listOf("Cycle", "Mangaldeep", "Zed Black", "Hari Darshan", "Patanjali")

        // Each brandVariants call adds brands.size × products.size items. Here that is 10 × 12 =
        // 120 dairy entries, from "Amul Paneer" through "Milky Mist Flavoured Milk".
        source += brandVariants("Dairy", "piece", brands, listOf("Paneer", "Butter", "Cheese", "Curd", "Dahi", "Lassi", "Chaach", "Ghee", "Fresh Cream", "Cheese Slice", "Cheese Cube", "Flavoured Milk"))
        source += brandVariants("Biscuits", "piece", biscuitBrands, listOf("Marie Biscuit", "Glucose Biscuit", "Cream Biscuit", "Cracker Biscuit", "Digestive Biscuit", "Bourbon", "Cookies", "Rusk", "Jeera Biscuit", "Milk Biscuit", "Coconut Biscuit", "Chocolate Biscuit"))
        source += brandVariants("Snacks", "piece", snackBrands, listOf("Aloo Bhujia", "Namkeen", "Sev", "Mixture", "Moong Dal Namkeen", "Chips", "Masala Chips", "Popcorn", "Nachos", "Khatta Meetha", "Peanuts", "Chana Jor"))
        source += brandVariants("Beverages", "piece", drinkBrands, listOf("Cold Drink", "Soda", "Juice", "Mango Drink", "Apple Juice", "Mixed Fruit Juice", "Energy Drink", "Lemon Drink", "Orange Drink", "Tetra Pack"))
        source += brandVariants("Tea Coffee", "piece", teaBrands, listOf("Tea", "Tea Bag", "Green Tea", "Coffee", "Instant Coffee", "Filter Coffee", "Masala Tea", "Lemon Tea"))
        source += brandVariants("Noodles Pasta", "piece", noodleBrands, listOf("Noodles", "Atta Noodles", "Masala Noodles", "Pasta", "Macaroni", "Vermicelli", "Soup", "Hakka Noodles"))
        // Patanjali with Toothpaste is produced here and again in the Oral Care call below. Since
        // this call runs first, the final distinctBy keeps the Personal Care copy.
        source += brandVariants("Personal Care", "piece", careBrands, listOf("Soap", "Bathing Soap", "Handwash", "Body Wash", "Face Wash", "Shampoo", "Conditioner", "Cream", "Lotion", "Talcum Powder", "Hair Oil", "Toothpaste"))
        source += brandVariants("Oral Care", "piece", oralCareBrands, listOf("Toothpaste", "Toothbrush", "Mouthwash", "Tooth Powder", "Kids Toothpaste", "Soft Brush", "Medium Brush"))
        source += brandVariants("Household", "piece", householdBrands, listOf("Washing Powder", "Detergent Powder", "Detergent Bar", "Liquid Detergent", "Dishwash Bar", "Dishwash Liquid", "Floor Cleaner", "Toilet Cleaner", "Fabric Conditioner", "Bleach"))
        source += brandVariants("Baby Care", "piece", babyBrands, listOf("Baby Soap", "Baby Shampoo", "Baby Oil", "Baby Lotion", "Diaper", "Wipes", "Baby Powder", "Cerelac"))
        source += brandVariants("Puja", "piece", pujaBrands, listOf("Agarbatti", "Dhoop", "Camphor", "Kapoor", "Cotton Wick", "Ghee Diya", "Puja Oil"))

        // distinctBy keeps the first item for each normalized canonical name and drops later ones,
        // along with their category and unit. Normalizing first makes names that differ only in
        // case or punctuation collide too.
        return source.distinctBy { normalize(it.canonicalName) }
    }

    /**
     * Scans the whole items list on every call; nothing is cached. Both the argument and each
     * item's category pass through the same normalize before comparison. Duplicates inside the
     * generated list were already removed, so each such name counts once.
     */
    fun categoryItemCount(category: String): Int {
        val normalizedCategory = normalize(category)
        return items.count { normalize(it.category) == normalizedCategory }
    }

    /**
     * Aliases depend only on the canonical name, so two items with the same name in different
     * categories would receive identical alias lists.
     */
    private fun catalogItem(canonicalName: String, category: String, defaultUnit: String): SmartItem =
        SmartItem(
            canonicalName = canonicalName,
            category = category,
            unit = defaultUnit,
            aliases = aliasesFor(canonicalName)
        )

    /**
     * The output is brand-major: every product of the first brand comes before any product of the
     * next brand. That order decides both de-duplication and tie-breaking in match.
     */
    private fun brandVariants(category: String, unit: String, brands: List<String>, products: List<String>): List<SmartItem> =
        brands.flatMap { brand ->
            products.map { product -> catalogItem("$brand $product", category, unit) }
        }

    /**
     * Builds the list from the lowercase name, then its cleaned form, then entries from both
     * lookup tables. The LinkedHashSet drops repeats and keeps insertion order. For example,
     * Karela gives karela, then krela and करेला from extraAliasesFor, then only bitterguard is
     * added from sabjiAliasesFor, because its other two entries are already present.
     */
    private fun aliasesFor(canonicalName: String): List<String> {
        val lower = canonicalName.lowercase()
        // Example: "McVitie's Cookies" lowercases to "mcvitie's cookies" and cleans to "mcvities
        // cookies". Both lookup tables are keyed by this cleaned form, so their keys must be
        // written without ampersands, hyphens or apostrophes.
        val normalized = lower
            .replace("&", " and ")
            .replace("-", " ")
            .replace("'", "")
            .replace(spaces, " ")
            .trim()
        // When cleaning changes nothing, as with "oral b toothpaste", lower and normalized are
        // equal and the set holds a single entry.
        val raw = linkedSetOf(lower, normalized)
        // Both tables are consulted for every name. A name present in both gets the union of their
        // lists.
        raw.addAll(extraAliasesFor(normalized))
        raw.addAll(sabjiAliasesFor(normalized))
        // Aliases are stored lowercase but are not run through normalize; match normalizes each
        // alias again on every comparison.
        return raw
            .filter { it.isNotBlank() }
    }

    /**
     * Matches the cleaned lowercase name exactly, and only the first matching branch applies. Any
     * name not listed yields an empty list. Branches that share the same alias across names, such
     * as "achar" for four pickles, give all of them an exact-score tie in match. The first in
     * items order, Mixed Pickle, then wins.
     */
    private fun extraAliasesFor(normalizedName: String): List<String> = when (normalizedName) {
        "haldi powder" -> listOf("haldi", "हल्दी")
        "spinach" -> listOf("paalak", "पालक")
        "sprouts" -> listOf("ankurit", "अंकुरित")
        "masoor dal" -> listOf("मसूर दाल")
        "jaggery" -> listOf("gur", "गुड़")
        "lal saag" -> listOf("लाल साग")
        "arhar dal" -> listOf("तूर दाल", "अरहर दाल")
        "black urad" -> listOf("kali urad", "काली उड़द")
        "poppy seeds" -> listOf("khas khas", "खसखस")
        "mustard leaves" -> listOf("sarson saag", "सरसों साग")
        "groundnut" -> listOf("moongfali", "mungfali", "मूंगफली")
        "bitter gourd" -> listOf("krela", "करेला")
        "almond" -> listOf("badam", "बादाम")
        "fava beans" -> listOf("sem", "papdi")
        "banana" -> listOf("kela", "kele", "केला", "केले")
        "bathua" -> listOf("बथुआ")
        "carrot" -> listOf("gajar", "गाजर")
        "cashew" -> listOf("kaju", "काजू")
        "chaach" -> listOf("chhach", "mattha", "छाछ", "मट्ठा")
        "chikoo" -> listOf("chiku", "चीकू")
        "cowpea" -> listOf("chawli", "lobia")
        "urad dal" -> listOf("उड़द दाल", "उडद दाल")

        "garlic" -> listOf("lahsun", "lehsun", "लहसुन")
        "thick poha" -> listOf("poha", "chivda")
        "grapes" -> listOf("angoor", "angur", "अंगूर")
        "mint leaves" -> listOf("pudina", "पुदीना")
        "karela" -> listOf("krela", "करेला")
        "kheera" -> listOf("khira", "खीरा")
        "mango pickle" -> listOf("achar", "achaar", "अचार")
        "orange" -> listOf("santra", "संतरा")
        "papaya" -> listOf("papita", "पपीता")
        "roasted chana" -> listOf("bhuna chana", "भुना चना")
        "potato" -> listOf("aloo", "alu", "batata", "आलू", "बटाटा")
        "toor dal" -> listOf("तूर दाल", "अरहर दाल")
        "radish" -> listOf("muli", "मूली")
        "raisin" -> listOf("kishmish", "किशमिश")
        "sapota" -> listOf("chiku", "चीकू")
        "puffed rice" -> listOf("murmura", "lai")
        "tomato" -> listOf("tamatar", "tamater", "टमाटर")
        "turnip" -> listOf("शलगम")
        "instant idli mix" -> listOf("idli mix")
        "walnut" -> listOf("akhrot", "अखरोट")
        "parle g" -> listOf("parle ji", "पार्ले जी")
        "raw jackfruit" -> listOf("kathal", "कटहल")
        "thin poha" -> listOf("poha", "chivda")
        "peanuts" -> listOf("moongfali", "mungfali", "मूंगफली")
        "taro root" -> listOf("arbi", "अरबी")
        "moong dal" -> listOf("mung dal", "मूंग दाल", "मूंग डाल")
        "cumin powder" -> listOf("jira", "जीरा")
        "green peas" -> listOf("matar", "hare matar", "मटर", "हरे मटर")
        "chana sattu" -> listOf("सत्तू")
        "baingan" -> listOf("began", "baigan", "बैंगन")
        "yellow moong dal" -> listOf("peeli moong dal", "पीली मूंग दाल")
        "jackfruit" -> listOf("kathal", "कटहल")
        "pumpkin" -> listOf("kadu", "कद्दू")
        "tamarind cake" -> listOf("imli", "इमली")
        "capsicum" -> listOf("simla mirch", "शिमला मिर्च")
        "mustard seeds" -> listOf("sarson", "सरसों", "राई")
        "gud" -> listOf("gur", "गुड़")
        "rai" -> listOf("sarson", "सरसों", "राई")
        "tea" -> listOf("chai", "चाय")
        "curd" -> listOf("yogurt", "दही")
        "dahi" -> listOf("yogurt", "दही")
        "ghee" -> listOf("ghi", "घी")
        "hing" -> listOf("heeng", "हींग")
        "milk" -> listOf("doodh", "दूध")
        "rice" -> listOf("chawal", "चावल")
        "salt" -> listOf("namak", "नमक")
        "banana stem" -> listOf("kela stem")
        "buttermilk" -> listOf("chhach", "mattha", "छाछ", "मट्ठा")
        "apple" -> listOf("seb", "save", "सेब")
        "guava" -> listOf("amrood", "amrud", "अमरूद")
        "jeera" -> listOf("jira", "जीरा")
        "kaddu" -> listOf("kadu", "कद्दू")
        "lauki" -> listOf("loki", "dudhi", "लौकी")
        "lemon" -> listOf("nimbu", "neembu", "नींबू", "निम्बू")
        "methi" -> listOf("methi bhaji", "मेथी")
        "mooli" -> listOf("muli", "मूली")
        "onion" -> listOf("pyaaz", "pyaz", "piyaz", "piaz", "kanda", "कांदा", "प्याज", "पियाज")
        "palak" -> listOf("paalak", "पालक")
        "sattu" -> listOf("सत्तू")
        "shepu" -> listOf("suva bhaji", "सोया भाजी", "शेपू")
        "sugar" -> listOf("cheeni", "chini", "shakkar", "चीनी", "शक्कर")
        "turai" -> listOf("tori", "torai", "तुरई")
        "wheat" -> listOf("gehu", "gehun", "गेहूं", "गेहूँ")
        "coriander leaves" -> listOf("dhaniya", "hara dhaniya", "धनिया", "हरा धनिया")
        "chilli pickle" -> listOf("achar", "achaar", "अचार")
        "turmeric" -> listOf("haldi", "हल्दी")
        "brinjal" -> listOf("began", "baigan", "बैंगन")
        "cucumber" -> listOf("khira", "खीरा")
        "dettol bathing soap" -> listOf("dettol soap", "डेटॉल बाथिंग सोप", "डेटॉल साबुन")
        "dhaniya powder" -> listOf("dhaniya", "धनिया")
        "white urad" -> listOf("safed urad", "सफेद उड़द")
        "instant dhokla mix" -> listOf("dhokla mix")
        "dill leaves" -> listOf("suva bhaji", "सोया भाजी", "शेपू")
        "instant dosa mix" -> listOf("dosa mix")
        "poi saag" -> listOf("poi bhaji", "पोई साग")
        "moth beans" -> listOf("moth", "matki moth")
        "muskmelon" -> listOf("kharbooja", "kharbuja", "खरबूजा")

        "khus khus" -> listOf("khas khas", "खसखस")
        "cabbage" -> listOf("patta gobhi", "patta gobi", "पत्ता गोभी")
        "cauliflower" -> listOf("gobhi", "gobi", "phool gobhi", "ful gobhi", "गोभी", "फूल गोभी")
        "coriander seeds" -> listOf("dhaniya", "धनिया")
        "rice flakes" -> listOf("poha", "chivda")
        "green moong" -> listOf("hari moong", "हरी मूंग")
        "amaranth leaves" -> listOf("chaulai saag", "चौलाई")
        "banana flower" -> listOf("kela phool", "banana blossom")
        "green chilli" -> listOf("hari mirch", "hari mirchi", "हरी मिर्च", "हरी मिर्ची")
        "long beans", "yardlong beans" -> listOf("barbati", "chawli phali")
        "tomato ketchup" -> listOf("ketchup", "sauce")
        "horse gram" -> listOf("kulthi", "कुल्थी")
        "colocasia root" -> listOf("arbi", "अरबी")
        "fruit jam" -> listOf("jam")
        "pomegranate" -> listOf("anar", "अनार")
        "green moong dal" -> listOf("hari moong", "हरी मूंग")
        "red chilli powder" -> listOf("lal mirchi", "laal mirch", "laal mirchi", "लाल मिर्च", "लाल मिर्ची")
        "lemon pickle" -> listOf("achar", "achaar", "अचार")
        "mixed pickle" -> listOf("achar", "achaar", "अचार")
        "bottle gourd" -> listOf("loki", "dudhi", "लौकी")
        "ridge gourd" -> listOf("tori", "torai", "तुरई")
        "green tomato" -> listOf("hara tamatar")
        "broad beans" -> listOf("sem", "papdi")
        "dates seedless" -> listOf("seedless khajur", "khajur")
        "chana dal" -> listOf("चना दाल")
        "til black" -> listOf("kala til", "black til")
        "til white" -> listOf("safed til", "white til")
        "elephant foot yam" -> listOf("suran", "सूरन", "जिमीकंद")

        "ginger garlic mix" -> listOf("adrak lahsun", "adrak lehsun", "ginger garlic", "अदरक लहसुन")
        "lal mirch powder" -> listOf("lal mirchi", "laal mirch", "laal mirchi", "लाल मिर्च", "लाल मिर्ची")
        "asafoetida" -> listOf("heeng", "हींग")
        "raw plantain" -> listOf("kaccha kela", "raw banana")
        "desi ghee" -> listOf("ghi", "घी")
        "shimla mirch" -> listOf("simla mirch", "शिमला मिर्च")
        "dosa rice" -> listOf("dose rice")
        "kulthi dal" -> listOf("kulthi", "कुल्थी")
        "tamarind seedless" -> listOf("imli", "इमली")
        "idli rava" -> listOf("idly rava")
        "idli rice" -> listOf("idly rice")
        "fenugreek leaves" -> listOf("methi bhaji", "मेथी")
        "sesame black" -> listOf("kala til", "black til")
        "sesame white" -> listOf("safed til", "white til")
        "black pepper" -> listOf("kali mirch", "काली मिर्च")
        "watermelon" -> listOf("tarbooj", "tarbuj", "तरबूज")
        "shalgam" -> listOf("शलगम")
        "bean sprouts" -> listOf("ankurit", "अंकुरित")
        "tomato sauce" -> listOf("ketchup", "sauce")
        else -> emptyList()
    }

    /**
     * Branches that list several names give each of those items the same aliases. For example,
     * "tamatar" scores 100 against Tomato, Cherry Tomato, Desi Tomato, Hybrid Tomato and Green
     * Tomato, and Tomato wins because it appears earliest in the first Sabji batch.
     */
    private fun sabjiAliasesFor(normalizedName: String): List<String> = when (normalizedName) {
        "adrak" -> listOf("ginger", "adarak", "adhrak", "अदरक")
        "arbi", "taro root", "colocasia root" -> listOf("arvi", "arwi", "gaderi", "ghuiya", "अरबी", "अरवी", "घुइयां")
        "amla" -> listOf("awla", "aawla", "indian gooseberry", "आंवला", "आवला")
        "baby corn" -> listOf("babycorn", "बेबी कॉर्न")
        "baingan", "brinjal", "small brinjal", "round brinjal", "long brinjal" -> listOf("eggplant", "began", "baigan", "begun", "vangi", "baingan bharta", "बैंगन", "बैगन", "वांगी")
        "banana flower" -> listOf("kela phool", "banana blossom", "केला फूल")
        "banana stem" -> listOf("kela stem", "केले का तना")
        "basil leaves" -> listOf("tulsi leaves", "तुलसी")
        "bathua" -> listOf("bathuwa", "बथुआ")
        "beans" -> listOf("bean", "fali", "phali", "फल्ली", "फली")
        "beetroot" -> listOf("beet", "chukandar", "चुकंदर", "चुकन्दर")
        "bhindi" -> listOf("okra", "lady finger", "ladies finger", "bhendi", "bhindiya", "भिंडी", "भिण्डी", "भेंडी")
        "bitter gourd", "karela" -> listOf("krela", "bitterguard", "करेला")
        "bottle gourd", "lauki" -> listOf("loki", "dudhi", "doodhi", "ghiya", "ghia", "लौकी", "दूधी", "घीया")
        "broccoli", "broccoli florets" -> listOf("brokli", "ब्रोकली")
        "cabbage" -> listOf("patta gobhi", "patta gobi", "band gobhi", "cabbage patta", "पत्ता गोभी", "बंद गोभी")
        "capsicum", "shimla mirch" -> listOf("simla mirch", "bell pepper", "green capsicum", "शिमला मिर्च")
        "carrot" -> listOf("gajar", "gaajar", "गाजर")
        "cauliflower" -> listOf("gobhi", "gobi", "phool gobhi", "ful gobhi", "cauli flower", "गोभी", "फूल गोभी")
        "chaulai", "amaranth leaves" -> listOf("chaulai saag", "lal bhaji", "math bhaji", "चौलाई", "चौलाई साग")
        "cherry tomato", "tomato", "hybrid tomato", "desi tomato", "green tomato" -> listOf("tamatar", "tamater", "tameta", "tomatar", "टमाटर", "टमेटा")
        "cluster beans", "gawar phali" -> listOf("gawar", "guar phali", "gawar fali", "gawarfalli", "गवार फली", "ग्वार फली")
        "coconut", "fresh coconut" -> listOf("nariyal", "narial", "नारियल")
        "coriander bunch", "coriander leaves" -> listOf("dhaniya", "hara dhaniya", "kothmir", "kothimbir", "कोथमीर", "धनिया", "हरा धनिया")
        "corn cob" -> listOf("bhutta", "corn on cob", "भुट्टा")
        "cucumber", "kheera" -> listOf("khira", "kakdi", "kakri", "खीरा", "खिरा", "ककड़ी")
        "curry leaf bunch", "curry leaves" -> listOf("kadi patta", "kari patta", "meetha neem", "करी पत्ता", "कड़ी पत्ता")
        "dill leaves", "shepu", "soya leaves" -> listOf("suva bhaji", "soa bhaji", "सोया भाजी", "शेपू", "सुवा")
        "drumstick" -> listOf("sahjan", "sehjan", "moringa", "shevga", "sargavo", "सहजन", "मोरिंगा")
        "drumstick leaves" -> listOf("sahjan patta", "moringa leaves", "सहजन पत्ता")
        "elephant foot yam", "suran", "yam" -> listOf("jimikand", "jimikandh", "suran kand", "सूरन", "जिमीकंद")
        "fava beans", "broad beans", "sem phali" -> listOf("sem", "sem fali", "papdi", "papdi beans", "सेम", "पापड़ी")
        "french beans", "green beans" -> listOf("faras bean", "french fali", "beans fali", "फ्रेंच बीन्स")
        "garlic", "peeled garlic" -> listOf("lahsun", "lehsun", "lasun", "lasan", "लहसुन", "लेहसुन")
        "green garlic", "spring garlic" -> listOf("hara lahsun", "green lasun", "spring lasun", "हरा लहसुन")
        "green onion", "spring onion" -> listOf("hara pyaz", "hara pyaaz", "spring pyaz", "हरा प्याज")
        "green peas" -> listOf("matar", "hare matar", "green matar", "pea", "peas", "मटर", "हरे मटर")
        "green zucchini", "zucchini", "yellow zucchini" -> listOf("zukini", "जुकिनी")
        "jackfruit", "raw jackfruit" -> listOf("kathal", "कटहल")
        "kachri" -> listOf("kachari", "काचरी")
        "kaddu", "pumpkin" -> listOf("kadu", "kashifal", "sitaphal sabji", "kaddu sabji", "कद्दू", "काशीफल")
        "knol khol", "kohlrabi" -> listOf("ganth gobhi", "gaanth gobhi", "गांठ गोभी")
        "kundru", "ivy gourd" -> listOf("tindora", "tendli", "tondli", "kovakkai", "कुंदरू", "टिंडोरा")
        "lemon" -> listOf("nimbu", "neembu", "limbu", "leembu", "नींबू", "निम्बू", "लिंबू")
        "lettuce", "iceberg lettuce" -> listOf("salad patta", "लेट्यूस")
        "long beans", "yardlong beans", "cowpea pods" -> listOf("barbati", "chawli phali", "long fali", "बरबटी")
        "lotus stem" -> listOf("kamal kakdi", "bhein", "कमल ककड़ी")
        "mint bunch", "mint leaves" -> listOf("pudina", "pudeena", "पुदीना")
        "methi", "methi bunch", "fenugreek leaves" -> listOf("methi bhaji", "methi saag", "मेथी", "मेथी भाजी")
        "mirchi", "green chilli" -> listOf("hari mirch", "hari mirchi", "green chili", "chilli", "chili", "mirch", "mirchi", "हरी मिर्च", "हरी मिर्ची", "मिर्ची")
        "mooli", "radish" -> listOf("muli", "white radish", "मूली")
        "mushroom", "button mushroom", "oyster mushroom" -> listOf("mashroom", "mushrum", "मशरूम")
        "new potato", "desi aloo", "potato", "baby potato" -> listOf("aloo", "alu", "aaloo", "batata", "poteto", "potatoo", "आलू", "बटाटा")
        "onion", "red onion", "white onion", "small onion", "sambar onion" -> listOf("pyaz", "pyaaz", "piyaz", "piaz", "kanda", "kandha", "dungri", "oniyan", "प्याज", "प्याज़", "पियाज", "कांदा", "कांधा", "डूंगरी")
        "palak", "water spinach", "malabar spinach", "spinach", "palak bunch" -> listOf("paalak", "spinach leaves", "पालक")
        "parsley" -> listOf("ajmoda", "अजमोद")
        "parwal", "pointed gourd" -> listOf("parval", "parmal", "potol", "परवल", "परमल")
        "raw banana", "raw plantain" -> listOf("kaccha kela", "kacha kela", "plantain", "कच्चा केला")
        "raw mango" -> listOf("kairi", "keri", "kacha aam", "कच्चा आम", "कैरी")
        "raw papaya", "green papaya" -> listOf("kacha papita", "kaccha papita", "कच्चा पपीता")
        "raw turmeric" -> listOf("kachi haldi", "fresh haldi", "कच्ची हल्दी")
        "red capsicum" -> listOf("lal shimla mirch", "red bell pepper", "लाल शिमला मिर्च")
        "ridge gourd", "turai" -> listOf("tori", "torai", "gilki", "गिलकी", "तुरई", "तोरी")
        "round gourd", "tinda" -> listOf("tinday", "tende", "टिंडा")
        "sarson saag", "mustard leaves" -> listOf("sarso saag", "sarson ka saag", "सरसों साग", "सरसों का साग")
        "shalgam", "turnip" -> listOf("शलगम")
        "snake gourd" -> listOf("chichinda", "padwal", "चिचिंडा", "पडवल")
        "sponge gourd" -> listOf("nenua", "nenwa", "gilki", "घिया तोरी", "नेनुआ")
        "sprouts", "bean sprouts", "green gram sprouts" -> listOf("ankurit", "sprout", "अंकुरित")
        "sweet corn", "sweet corn kernels" -> listOf("makka", "corn", "corn kernels", "मक्का", "कॉर्न")
        "sweet potato" -> listOf("shakarkand", "shakarkandi", "ratalu", "शकरकंद", "रतालू")
        "yellow capsicum" -> listOf("peeli shimla mirch", "yellow bell pepper", "पीली शिमला मिर्च")
        else -> emptyList()
    }

    /**
     * Returns the highest-scoring alias across the whole catalog, or null when the input
     * normalizes to blank or the best score is below minScore. With the default of 86, containment
     * matches pass only when the lengths differ by at most 8, since 94 − 8 = 86. For queries of up
     * to five words, token overlap passes only when both sides have the same word set.
     */
    fun match(input: String, minScore: Int = 86): SmartItemMatch? {
        val query = normalize(input)
        // This check also keeps an empty query away from score. There, "".contains check would let
        // alias.contains(query) be true for every alias, giving every candidate at least 78.
        if (query.isBlank()) return null

        // Every alias of every item is normalized and scored on each call, with no index.
        // maxByOrNull keeps the first element with the largest score, so ties go to the earlier
        // item and, within an item, to the earlier alias.
        return items
            .asSequence()
            .flatMap { item ->
                item.aliases.asSequence().map { alias ->
                    SmartItemMatch(
                        item = item,
                        score = score(query, normalize(alias)),
                        matchedAlias = alias
                    )
                }
            }
            .maxByOrNull { it.score }
            ?.takeIf { it.score >= minScore }
    }

    /**
     * This is applied to the query, to every alias and to category names, so all comparisons see
     * the same form. Any run of characters that is not a Unicode letter, mark, digit or whitespace
     * becomes a space instead of vanishing. That way, a hyphen left between two words keeps them
     * as separate tokens. Kotlin's lowercase() uses the root locale, so the result does not depend
     * on the device language.
     */
    fun normalize(value: String): String =
        SpeechTextNormalizer.normalize(value)
        .lowercase()
        .replace(punctuation, " ")
        .replace(spaces, " ")
        .trim()

    // Exact match scores 100, containment 78..94, otherwise the better of token overlap and edit-distance similarity.
    private fun score(query: String, alias: String): Int {
        // Equality is checked on normalized text, so case, punctuation and spacing differences
        // already count as exact.
        if (query == alias) return 100
        // Containment is plain substring in either direction, not whole-word. For example, "haldi
        // packet" contains the alias "haldi" and takes this branch.
        if (query.contains(alias) || alias.contains(query)) {
            // The penalty is the length difference, clamped to 78..94. "haldi packet" (12) against
            // "haldi" (5) gives 94 − 7 = 87, while a three-letter alias inside a 30-character
            // query gives 94 − 27 = 67, which is raised to 78.
            val lenPenalty = maxOf(query.length, alias.length) - minOf(query.length, alias.length)
            return (94 - lenPenalty).coerceIn(78, 94)
        }

        // Splitting on a single space is enough because normalize has already collapsed
        // whitespace. Using sets makes repeated words count once.
        val qTokens = query.split(" ").filter { it.isNotBlank() }.toSet()
        val aTokens = alias.split(" ").filter { it.isNotBlank() }.toSet()
        val tokenHits = qTokens.intersect(aTokens).size
        // Any shared word scores at least 58, scaled by the share of the larger token set. "haldi
        // packet" against "haldi powder" gives 1 hit of 2 tokens, so 58 + 34 / 2 = 75. "powder
        // haldi" against "haldi powder" gives 2 of 2, so 92, the maximum.
        val tokenScore = when {
            tokenHits == 0 -> 0
            else -> 58 + ((tokenHits * 34) / maxOf(qTokens.size, aTokens.size))
        }

        // Edit distance becomes a percentage similarity using integer division. "bornvta" against
        // "bornvita" has distance 1 over length 8, so 100 − 100 / 8 = 100 − 12 = 88.
        val distance = levenshtein(query, alias)
        val phoneticScore = (100 - ((distance * 100) / maxOf(query.length, alias.length))).coerceAtLeast(0)
        // Whichever measure is higher wins. "haldi packet" against "haldi powder" has distance 4,
        // so 100 − 400 / 12 = 67, and the token score of 75 prevails.
        return maxOf(tokenScore, phoneticScore)
    }

    /**
     * Computes edit distance with unit cost for insertion, deletion and substitution, keeping only
     * two rows of length right.length + 1. It runs in time proportional to left.length ×
     * right.length and compares UTF-16 chars one by one. Example: "kela" and "kele" differ by one
     * substitution, giving 1.
     */
    private fun levenshtein(left: String, right: String): Int {
        // The shortcuts skip the table. When one side is empty, the distance is simply the other
        // side's length in inserts.
        if (left == right) return 0
        if (left.isEmpty()) return right.length
        if (right.isEmpty()) return left.length

        // The first row holds the distance from an empty prefix of left to each prefix of right,
        // which is j insertions at index j.
        val prev = IntArray(right.length + 1) { it }
        val curr = IntArray(right.length + 1)
        for (i in left.indices) {
            // Column 0 is the cost of deleting the first i + 1 characters of left to reach an
            // empty right prefix.
            curr[0] = i + 1
            for (j in right.indices) {
                val cost = if (left[i] == right[j]) 0 else 1
                // The minimum of insertion (left neighbour + 1), deletion (cell above + 1), and
                // match or substitution (diagonal + cost).
                curr[j + 1] = minOf(curr[j] + 1, prev[j + 1] + 1, prev[j] + cost)
            }
            // The next row must read this one as prev. Copying into the existing array avoids
            // allocating a new row on each pass.
            System.arraycopy(curr, 0, prev, 0, curr.size)
        }
        // After the last copy, prev holds the final row, and its last cell is the distance between
        // the full strings.
        return prev[right.length]
    }
}
