// Stand-in for the serialization library's @Serializable marker (nothing here serializes).
package kotlinx.serialization

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE)
annotation class Serializable
