/*
 * Contract for writing, reading and copying the user data object attached to an Element through
 * Java object streams.
 */
package app.graph;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface UserDataHandler {
    void storeUserData(Element element, Object obj, ObjectOutputStream objectOutputStream) throws IOException;

    Object readUserData(Element element, ObjectInputStream objectInputStream) throws IOException;

    Object copyUserData(Element element, Object obj, Element element2);
}
