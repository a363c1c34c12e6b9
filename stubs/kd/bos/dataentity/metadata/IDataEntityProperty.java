// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.dataentity.metadata;

/**
 * A field of an entity.
 */
public interface IDataEntityProperty {

    String getName();
}
