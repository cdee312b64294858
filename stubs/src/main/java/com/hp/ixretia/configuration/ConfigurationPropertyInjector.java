// Stand-in of the host platform's bean post-processor that sets @ConfigurationPropertyNameAware
// fields from the topLevelDomain configuration when a bean is made.
package com.hp.ixretia.configuration;

import com.hp.ixretia.configuration.annotation.ConfigurationPropertyNameAware;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.TypeUtils;

public class ConfigurationPropertyInjector implements BeanPostProcessor {
    private final ConfigurationFacade configurationFacade;
    private final ScopeFactory scopeFactory;

    public ConfigurationPropertyInjector(ConfigurationFacade configurationFacade, ScopeFactory scopeFactory) {
        this.configurationFacade = configurationFacade;
        this.scopeFactory = scopeFactory;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        ReflectionUtils.doWithFields(bean.getClass(), field -> {
            ConfigurationPropertyNameAware aware = field.getAnnotation(ConfigurationPropertyNameAware.class);
            Object value = aware == null ? null
                    : configurationFacade.getProperty(scopeFactory.getDomainScope("topLevelDomain"), aware.value());
            if (value != null) {
                ReflectionUtils.makeAccessible(field);
                Class<?> type = field.getType();
                if (type == boolean.class || type == Boolean.class) {
                    value = Boolean.valueOf(value.toString());
                } else if (type == int.class || type == Integer.class) {
                    value = Integer.valueOf(value.toString());
                } else if (!TypeUtils.isAssignable(type, value.getClass())) {
                    value = value.toString();
                }
                field.set(bean, value);
            }
        });
        return bean;
    }
}
