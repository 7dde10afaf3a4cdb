// Stand-in for ksoap2-android: an element of a SOAP body with named properties.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Adding a name that is already present replaces its value here, whereas ksoap2 keeps every
     * added property, repeated names included.
     */
    public SoapObject addProperty(String propertyName, Object value) {
        properties.put(propertyName, value);
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    Map<String, Object> properties() {
        return properties;
    }

    @Override
    public String toString() {
        return name + properties;
    }
}
