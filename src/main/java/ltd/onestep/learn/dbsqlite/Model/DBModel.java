/*
 * Empty common supertype that most table models in this package extend.
 */
package ltd.onestep.learn.dbsqlite.Model;

public class DBModel {
}
