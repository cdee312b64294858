package com.hp.ixretia.policy.form.validation.config;

import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores uuids as one comma-separated string; the two methods reverse each other.
 */
class UuidSerializer {

	private static final String SEPARATOR = ",";

	private UuidSerializer() {
		// Utility class don't instantiate
	}

	/**
	 * Serialize uuids to string
	 * 
	 * @param uuids to serialize
	 * @return string
	 */
	public static String serializeUuids(Iterable<Uuid> uuids) {
		StringBuilder stringBuilder = new StringBuilder();
		// The separator goes only between items, so [a, b] gives "a,b" and an empty input gives
		// "".
		for (Iterator<Uuid> iterator = uuids.iterator(); iterator.hasNext();) {
			Uuid uuid = iterator.next();
			stringBuilder.append(uuid.toString());
			if (iterator.hasNext()) {
				stringBuilder.append(SEPARATOR);
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Deserialize uuids from string
	 * 
	 * @param serializedString to deserialize
	 * @return list of uuids
	 */
	public static List<Uuid> deserializeUuids(String serializedString) {
		List<Uuid> uuids = new ArrayList<Uuid>();
		// With the skip below, ",a,,b," gives [a, b] and "" gives an empty list. A null string
		// throws NullPointerException.
		for (String stringPart : serializedString.split(SEPARATOR)) {

			// Substring of length 0 indicates subsequent occurence of separator in
			// serialized string. Ignore it.
			if (stringPart.length() > 0)
				uuids.add(PropertiesUtil.toUuid(stringPart));
		}

		return uuids;
	}
}
