// Stand-in of the host repository service: the repository door over the in-memory store. Create,
// update and delete run the PRE listeners whose @EventListenerDescriptor lists the event type,
// store, then the POST listeners; listeners that the call context disabled by bean name are
// skipped, and an exception leaves the store as it was.
package com.hp.ixretia.repository;

import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.command.UpdateCommand;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.structures.ArtifactData;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;
import com.hp.ixretia.repository.structures.RepositoryCallContext;
import com.ixretia.platform.standin.HostStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class RepositoryService implements ApplicationContextAware {
    private final HostStore store;
    private final ThreadLocal<RepositoryCallContext> callContext = ThreadLocal.withInitial(RepositoryCallContext::new);
    private ApplicationContext applicationContext;

    public RepositoryService(HostStore store) {
        this.store = store;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public RepositoryCallContext getRepositoryCallContext() {
        return callContext.get();
    }

    public ArtifactBase createArtifact(ArtifactBase artifact, ArtifactData data) {
        HostStore.Record record = store.newRecord(artifact.get_artifactSdmName(), artifact.getName());
        artifact.load(record.uuid, "/" + record.getPath(), 0, false);
        return store.atomically(() -> {
            RepositoryEvent event = fire(EventPlacement.PRE, new RepositoryEvent(EventType.CREATE, artifact, data, null));
            store.apply(event.getArtifact(), record);
            store.put(record, event.getData() != null ? event.getData().getBytes() : null);
            event.setArtifact(store.toArtifact(record));
            fire(EventPlacement.POST, event);
            return getArtifact(record.uuid);
        });
    }

    public void updateArtifact(UpdateCommand updateCommand) {
        store.atomically(() -> {
            RepositoryEvent event = fire(EventPlacement.PRE,
                    new RepositoryEvent(EventType.UPDATE, updateCommand.getArtifact(), updateCommand.getArtifactData(), updateCommand));
            HostStore.Record record = store.byUuid(updateCommand.getArtifact().get_uuid()).copy();
            store.apply(updateCommand.getArtifact(), record);
            store.put(record, updateCommand.getArtifactData() != null ? updateCommand.getArtifactData().getBytes() : null);
            event.setArtifact(store.toArtifact(record));
            updateCommand.setArtifact(event.getArtifact());
            return fire(EventPlacement.POST, event);
        });
    }

    public void deleteArtifact(Uuid uuid) {
        store.atomically(() -> {
            RepositoryEvent event = fire(EventPlacement.PRE, new RepositoryEvent(EventType.DELETE, getArtifact(uuid), null, null));
            HostStore.Record record = store.byUuid(uuid).copy();
            record.deleted = true;
            store.put(record, null);
            event.setArtifact(store.toArtifact(record));
            return fire(EventPlacement.POST, event);
        });
    }

    private RepositoryEvent fire(EventPlacement placement, RepositoryEvent event) {
        Map<String, EventListenerAbstract> listeners = applicationContext.getBeansOfType(EventListenerAbstract.class);
        for (Map.Entry<String, EventListenerAbstract> entry : listeners.entrySet()) {
            EventListenerDescriptor descriptor = entry.getValue().getClass().getAnnotation(EventListenerDescriptor.class);
            if (descriptor != null && descriptor.placement() == placement
                    && Arrays.asList(descriptor.types()).contains(event.getType())
                    && !getRepositoryCallContext().isDisabled(entry.getKey())) {
                event = entry.getValue().onEvent(event);
            }
        }
        return event;
    }

    public ArtifactBase getArtifact(Uuid uuid) {
        HostStore.Record record = store.byUuid(uuid);
        return record != null ? store.toArtifact(record) : null;
    }

    public List<ArtifactBase> getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        List<ArtifactBase> artifacts = new ArrayList<ArtifactBase>();
        for (Uuid uuid : uuids) {
            artifacts.add(getArtifact(uuid));
        }
        return artifacts;
    }

    public List<ArtifactBase> findArtifacts(FindCommand findCommand) {
        List<ArtifactBase> artifacts = new ArrayList<ArtifactBase>();
        for (HostStore.Record record : store.records()) {
            if (record.sdmName.equals(findCommand.getArtifactType())
                    && findCommand.getFilter().matches(record.properties, record.deleted)) {
                artifacts.add(store.toArtifact(record));
            }
        }
        return artifacts;
    }

    public ArtifactData getArtifactData(Uuid uuid) {
        return getArtifactData(uuid, null);
    }

    public ArtifactData getArtifactData(Uuid uuid, Long revision) {
        HostStore.Record record = store.byUuid(uuid);
        byte[] data = record != null ? record.data(revision) : null;
        return data != null ? new ArtifactData(data, "text/xml") : null;
    }
}
