/*
 * Deep-copies a list by writing it with Java serialization into a byte array and reading a new
 * object graph back from it, so nothing in the copy is shared with the source.
 */
package com.nd.up91.data.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 深拷贝工具, 通过序列化复制对象
 */
public class CloneHelper {

    /**
     * 深拷贝列表, 元素须可序列化
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
        // A non-serializable element makes writeObject throw NotSerializableException, which is an
        // IOException, before any reading starts.
        return (List<T>) in.readObject();
    }
}
