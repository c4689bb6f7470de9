/*
 * Holds only the public no-argument constructor, which JAXB needs in order to instantiate a
 * registry class.
 */
package com.microsoft.schemas._2003._10.serialization;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of the Microsoft serialization schema that the Autenticacion WSDL imports. The
 * Autentica operation uses none of its types, so it declares nothing.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

}
