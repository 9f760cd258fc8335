package db.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public field of a BaseDbBean as a table column. info "unique" puts a unique constraint on
 * the column; defaultValue becomes the column's DEFAULT.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnAnnotation {
    //列名
    String column();

    //类型或约束,如 "INTEGER"、"LONG"、"Boolean"、"unique"
    String info() default "";

    //列的默认值
    String defaultValue() default "";
}
