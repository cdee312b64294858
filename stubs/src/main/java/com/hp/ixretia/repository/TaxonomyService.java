// Stand-in of the host repository's taxonomy service: the categories of each taxonomy.
package com.hp.ixretia.repository;

import com.hp.ixretia.repository.sdm.propertytypes.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaxonomyService {
    private final Map<String, List<Category>> taxonomies = new ConcurrentHashMap<String, List<Category>>();

    public void addCategory(String taxonomyId, String value, String name) {
        taxonomies.computeIfAbsent(taxonomyId, t -> new ArrayList<Category>()).add(new Category(value, name));
    }

    public List<Category> getFlatCategoryList(String taxonomyId) {
        return taxonomies.getOrDefault(taxonomyId, new ArrayList<Category>());
    }
}
