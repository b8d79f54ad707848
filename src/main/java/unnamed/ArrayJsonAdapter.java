/*
 * Converts Java arrays to and from JSON arrays, handing every element to the adapter held by
 * elementAdapter. Reading buffers elements in an ArrayList because the count is known only at the
 * end, then copies them into a new array whose component type is componentType.
 */
package unnamed;

import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class ArrayJsonAdapter extends us3 {

    public static final ArrayTypeAdapterFactory FACTORY = new ArrayTypeAdapterFactory();
    public final Class componentType;
    public final yy1 elementAdapter;

    public ArrayJsonAdapter(lq1 gson, us3 typeAdapter, Class cls) {
        elementAdapter = new yy1(gson, typeAdapter, cls, 2);
        componentType = cls;
    }

    @Override
    public final Object b(r12 reader) throws MalformedJsonException, MalformedURLException, UnknownHostException {
        if (reader.U() == 9) {
            reader.L();
            return null;
        }
        ArrayList arrayList = new ArrayList();
        reader.d();
        while (reader.q()) {
            arrayList.add(elementAdapter.c.b(reader));
        }
        reader.j();
        int size = arrayList.size();
        Class cls = componentType;
        // Primitive component types go through Array.set, which unboxes each element, e.g. an
        // Integer into an int[] slot; toArray cannot fill a primitive array.
        if (cls.isPrimitive()) {
            Object newInstance = Array.newInstance(cls, size);
            int i = 0;
            while (i < size) {
                Array.set(newInstance, i, arrayList.get(i));
                i++;
            }
            return newInstance;
        }
        // Passing a pre-sized array of cls makes the result a cls[] rather than an Object[].
        return arrayList.toArray((Object[]) Array.newInstance(cls, size));
    }

    @Override
    public final void c(z12 writer, Object array) throws IOException {
        if (array == null) {
            writer.q();
            return;
        }
        writer.f();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            elementAdapter.c(writer, Array.get(array, i));
        }
        writer.j();
    }
}
