/*
 * Builds a Poi from a JSON object while tolerating fields that arrive as arrays, objects or blanks
 * instead of strings. deserialize reads tel through its own branch, which joins array entries, and
 * sends every other field through getStringOrNull. Both paths turn blank or JSON null values into
 * null, so each Poi field ends up either null or non-blank.
 */
package com.solberex.app.network.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Custom deserializer for Poi that tolerates non-string values
 * (e.g. JSON arrays) in its fields.
 */
class PoiDeserializer : JsonDeserializer<Poi> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Poi {
        // asJsonObject throws if the element is not a JSON object.
        val obj = json.asJsonObject

        // tel could be a primitive string, or a JSON array
        val tel: String? = when {
            // Example: ["123", " ", 456] gives "123;456"; numbers keep their text, while entries
            // whose asString throws, such as objects or JSON null, are skipped.
            obj.get("tel")?.isJsonArray == true -> obj.get("tel").asJsonArray.let { arr ->
                val items = arr.mapNotNull { el -> runCatching { el.asString }.getOrNull() }.filter { it.isNotBlank() }
                // An array with no usable entries yields null rather than an empty string.
                if (items.isEmpty()) null else items.joinToString(";")
            }
            // A whitespace-only string becomes null; a tel object or JSON null falls through to
            // the else branch.
            obj.get("tel")?.isJsonPrimitive == true -> obj.get("tel").asString.takeIf { it.isNotBlank() }
            else -> null
        }

        return Poi(
            id = obj.getStringOrNull("id"),
            name = obj.getStringOrNull("name"),
            type = obj.getStringOrNull("type"),
            address = obj.getStringOrNull("address"),
            location = obj.getStringOrNull("location"),
            tel = tel,
            distance = obj.getStringOrNull("distance")
        )
    }

    /**
     * Unlike tel, an array or object is kept as its compact JSON text, so [1,2] stays "[1,2]".
     */
    private fun JsonObject.getStringOrNull(key: String): String? {
        val elem = get(key) ?: return null
        return when {
            // Without this check, JsonNull would reach the else branch and become the text "null".
            elem.isJsonNull -> null
            elem.isJsonPrimitive -> elem.asString.takeIf { it.isNotBlank() }
            else -> runCatching { elem.toString() }.getOrNull()?.takeIf { it.isNotBlank() }
        }
    }
}
