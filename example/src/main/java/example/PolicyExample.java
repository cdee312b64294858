/*
 * Drives the plug-in as a host would: it reads run.properties from a folder (the first argument,
 * else example/sample), starts one Spring context from the host and plug-in XML files, and feeds
 * the folder's contents through it. Taxonomy categories are registered first. Each subfolder's
 * files are stored into the collection of the same name, with assertions and
 * hpsoaTechnicalPolicies stored ahead of the rest. The assign.* settings are applied right after
 * those two, so every later collection is stored with the assignments in place. Deletes, assertion
 * searches, a taxonomy usage search, the policy report validation job and XQuery lookups then run
 * in that order, each printing its outcome.
 */
package example;

import com.hp.ixretia.policy.form.validation.config.FormValidationConfigFacade;
import com.hp.ixretia.repository.IdentifierResolver;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.TaxonomyService;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.desc.ArtifactDescriptor;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.structures.ArtifactData;
import com.ixretia.platform.Repository;
import com.ixretia.platform.Session;
import com.ixretia.platform.rest.resource.taxonomy.AffectedResult;
import com.ixretia.platform.standin.HostStore;
import com.ixretia.platform.tool.job.Job;
import com.ixretia.policy.rest.SearchAssertionsHandler;
import com.ixretia.policy.rest.resource.taxonomy.PmTaxonomyUsageProvider;
import com.ixretia.policy.validation.ValidationApi;
import com.ixretia.policy.xquery.PmXQueryExtension;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.ixretia.policy.technical.PolicyAssertion;
import org.ixretia.policy.technical.TechnicalPolicy;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Plays the host: starts the stand-in host's context with the plug-in's context, stores the
 * documents of a folder (one subfolder per collection) and calls each entry point with the
 * arguments of the folder's run.properties, printing what each returns.
 */
public final class PolicyExample {

    private PolicyExample() {
    }

    public static void main(String[] args) throws Exception {
        // A relative path is resolved against the working directory, so the default works only
        // when started from the project root.
        File folder = new File(args.length > 0 ? args[0] : "example/sample");
        Properties run = new Properties();
        // run.properties must exist; a missing file throws before any context is started.
        try (FileReader reader = new FileReader(new File(folder, "run.properties"))) {
            run.load(reader);
        }
        // The context is closed when run returns or throws, because it is a resource of the try
        // block.
        try (GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:standin-host.xml",
                "classpath:com/ixretia/policy/pm-extension-context.xml")) {
            new PolicyExample().run(context, folder, run);
        }
    }

    private void run(GenericXmlApplicationContext context, File folder, Properties run) throws Exception {
        RepositoryService repositoryService = context.getBean(RepositoryService.class);
        IdentifierResolver identifierResolver = context.getBean(IdentifierResolver.class);
        // Lists paths of the form collection/file name, extension included (e.g.
        // businessServices/good.xml); only those files go through the platform API, all others
        // through the repository service.
        List<String> platformDoor = list(run.getProperty("platform"));

        // stringPropertyNames has no defined order, so categories of different taxonomies are
        // added in no fixed order.
        for (String name : run.stringPropertyNames()) {
            if (name.startsWith("taxonomy.")) {
                // Items may be separated by ';' or ','; each is value:name. For
                // taxonomy.regions=eu:Europe;us:America, substring(9) strips "taxonomy." and adds
                // (regions, eu, Europe) and (regions, us, America). An item without ':' leaves
                // valueName with one element and throws ArrayIndexOutOfBoundsException.
                for (String category : list(run.getProperty(name).replace(';', ','))) {
                    String[] valueName = category.split(":", 2);
                    context.getBean(TaxonomyService.class).addCategory(name.substring(9), valueName[0], valueName[1]);
                }
            }
        }

        // These two come first in this fixed order; other subfolders follow sorted by name, and
        // the contains check keeps the first two from being listed twice.
        List<String> collections = new ArrayList<String>(Arrays.asList("assertions", "hpsoaTechnicalPolicies"));
        for (String sub : new TreeSet<String>(Arrays.asList(folder.list()))) {
            if (new File(folder, sub).isDirectory() && !collections.contains(sub)) {
                collections.add(sub);
            }
        }
        // An index loop rather than for-each, because the assignments must happen right after
        // index 1, the policy collection.
        for (int i = 0; i < collections.size(); i++) {
            File[] files = new File(folder, collections.get(i)).listFiles();
            // listFiles returns null for a missing subfolder, which counts as empty. Sorting by
            // path makes described.xml load before versioned.xml.
            Arrays.sort(files != null ? files : new File[0]);
            for (File file : files != null ? files : new File[0]) {
                String collection = collections.get(i);
                // Every file is stored, whatever its extension; the platform flag is looked up by
                // the collection and the file name with its extension.
                store(context, repositoryService, collection, file, platformDoor.contains(collection + "/" + file.getName()));
            }
            // Runs even when either of the first two folders is missing, so assign.* paths that
            // were never stored fail to resolve there.
            if (i == 1) {
                assign(context, run, identifierResolver);
            }
        }
        // Deletes run after all stores, so they can target any stored path.
        for (String path : list(run.getProperty("delete"))) {
            repositoryService.deleteArtifact(identifierResolver.getArtifactUuid(path));
            System.out.println("deleted " + path);
        }

        // Reads search.1, search.2, … and stops at the first missing number, so with search.1 and
        // search.3 only search.1 runs.
        for (int i = 1; run.getProperty("search." + i) != null; i++) {
            search(context.getBean(SearchAssertionsHandler.class), run.getProperty("search." + i));
        }
        if (run.getProperty("taxonomyUsage") != null) {
            System.out.println("\n== taxonomy usage of " + run.getProperty("taxonomyUsage"));
            for (AffectedResult result : context.getBean(PmTaxonomyUsageProvider.class)
                    .searchTaxonomyUsages(run.getProperty("taxonomyUsage"), true)) {
                System.out.println("  " + result);
            }
        }
        System.out.println("\n== policy report validation job");
        Job job = (Job) context.getBean("policyReportValidationJob");
        // The job runs with no job parameters and no artifact UUIDs.
        Job.Result result = job.process(Collections.<Job.JobParameter>emptyList(), Collections.<Uuid>emptyList());
        System.out.println("  result " + result.getCode() + ": " + result.getMessage());
        // Lists the reports the job handed to the validation API, with the security context each
        // was handed over with.
        for (ValidationApi.ValidationEntry entry : context.getBean(ValidationApi.class).getEntries()) {
            System.out.println("  handed over report " + entry.getRequest().getPolicyReportUuid() + " as "
                    + entry.getSecurityContext());
        }
        System.out.println("\n== XQuery getArtifactCollection");
        // Each type name is tried on its own; an exception is printed as its result and the loop
        // goes on.
        for (String typeName : list(run.getProperty("xquery"))) {
            try {
                System.out.println("  " + typeName + " -> " + PmXQueryExtension.getArtifactCollection(typeName));
            } catch (Exception e) {
                System.out.println("  " + typeName + " -> " + e);
            }
        }
    }

    /**
     * Stores one file and prints its properties as read back, or prints the rejection. Any
     * exception is caught here, so one rejected file never stops the run. A trailing .xml is
     * stripped once: good.xml becomes good, readme.txt stays readme.txt.
     */
    private static void store(GenericXmlApplicationContext context, RepositoryService repositoryService, String collection,
            File file, boolean platformDoor) throws IOException {
        String name = file.getName().replaceFirst("\\.xml$", "");
        byte[] data = Files.readAllBytes(file.toPath());
        String door = platformDoor ? "platform API" : "repository service";
        try {
            String path;
            if (platformDoor) {
                // Each platform store opens its own session with the admin context.
                Session session = Repository.createSession(HostStore.get().getAdminContext());
                path = session.getCollection(collection).addDocument(name, data).getMeta().getPath();
            } else {
                // The collection decides the artifact type; a new record of that type named after
                // the file becomes the artifact that is created.
                ArtifactDescriptor type = HostStore.get().typeOfCollection(collection);
                ArtifactBase artifact = HostStore.get().toArtifact(HostStore.get().newRecord(type.getSdmName(), name));
                // The data is always declared as text/xml, whatever the file holds.
                path = repositoryService.createArtifact(artifact, new ArtifactData(data, "text/xml")).get_path();
            }
            IdentifierResolver resolver = context.getBean(IdentifierResolver.class);
            // LinkedHashMap keeps the order in which getProperties returns the properties.
            Map<String, Object> shown = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> property : repositoryService.getArtifact(resolver.getArtifactUuid(path))
                    .getProperties().entrySet()) {
                Object value = property.getValue();
                // Properties whose keys start with r_referenced are read as lists of UUIDs and
                // shown as the paths they resolve to; the value must then be a List, or the cast
                // throws and the file is reported as rejected.
                if (property.getKey().startsWith("r_referenced")) {
                    List<String> paths = new ArrayList<String>();
                    for (Object uuid : (List<?>) value) {
                        paths.add(resolver.getArtifactPath(new Uuid(uuid.toString())));
                    }
                    value = paths;
                }
                shown.put(property.getKey(), value);
            }
            System.out.println("stored " + path + " through the " + door + ": " + shown);
        } catch (Exception e) {
            System.out.println("rejected " + collection + "/" + name + " through the " + door + ": " + e.getMessage());
        }
    }

    /**
     * Applies every assign.<type> setting and prints what the facade then reports. The keys are
     * sorted, so types are assigned alphabetically. For
     * assign.businessServiceArtifact=hpsoaTechnicalPolicies/rules, substring(7) strips "assign."
     * and assigns that one policy's UUID to businessServiceArtifact.
     */
    private static void assign(GenericXmlApplicationContext context, Properties run, IdentifierResolver identifierResolver) {
        FormValidationConfigFacade facade = context.getBean(FormValidationConfigFacade.class);
        for (String key : new TreeSet<String>(run.stringPropertyNames())) {
            if (!key.startsWith("assign.")) {
                continue;
            }
            String type = key.substring(7);
            List<Uuid> uuids = new ArrayList<Uuid>();
            for (String path : list(run.getProperty(key))) {
                uuids.add(identifierResolver.getArtifactUuid(path));
            }
            facade.setTechnicalPolicies(type, uuids);
            System.out.println("\n== assigned to " + type + ": " + run.getProperty(key));
            for (TechnicalPolicy policy : facade.getTechnicalPolicies(type)) {
                System.out.println("  policy " + policy.getMetadata().getName());
            }
            System.out.println("  count " + facade.getTechnicalPolicyCount(type) + ", all counts " + facade.getTechnicalPolicyCounts());
            // The TreeSet sorts the assertion names and keeps each distinct name/optional pair
            // once.
            TreeSet<String> merged = new TreeSet<String>();
            for (PolicyAssertion assertion : facade.getPolicyAssertions(type)) {
                merged.add(assertion.getQName() + (assertion.isOptional() ? " (optional)" : ""));
            }
            System.out.println("  merged assertions " + merged + "\n");
        }
    }

    /**
     * Splits the query on '&' and '=' into the handler's parameters: a name without '=' gets an
     * empty value, and a repeated name keeps its last value. For templateNames=a&x, params is
     * {templateNames=a, x=}.
     */
    private static void search(SearchAssertionsHandler handler, String query) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String param : query.split("&")) {
            String[] nameValue = param.split("=", 2);
            params.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A fresh admin session per search; the handler gets a fixed localhost URL, base and path
        // built around the query.
        Session session = Repository.createSession(HostStore.get().getAdminContext());
        boolean handled = handler.handle(session, new URL("http://localhost:8080/soa/rest/repository/assertions/?" + query),
                "http://localhost:8080/soa/rest/", "/repository/assertions/", params, response);
        System.out.println("\n== GET /repository/assertions/?" + query + " (handled: " + handled + ", "
                + response.getContentType() + ")\n" + response.getContentAsString());
    }

    /**
     * Splits on commas, trims and drops blank items, so " a, ,b" gives [a, b] and null gives an
     * empty list.
     */
    private static List<String> list(String value) {
        List<String> items = new ArrayList<String>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }
}
