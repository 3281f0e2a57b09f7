/*
 * Annotations describing an entity's table and columns; GenericDao reads them by reflection, so
 * RUNTIME retention is required.
 */
package coustom.unity.sqliteutils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类对应的表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();

    /**
     * 实体类字段对应的列
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Column {
        String name();

        /**
         * Used verbatim after the column name in CREATE TABLE and ALTER TABLE, such as INTEGER or
         * TEXT.
         */
        String type();

        boolean isPrimaryKey() default false;

        boolean isNull() default true;
    }
}
