/*
 * Maps table mvc_user with one VARCHAR(50) column, name, held in a public field; the String id and
 * audit fields come from BaseEntity.
 */
package obnotor.web.mvc;

import obnotor.jdbc.annotation.Column;
import obnotor.jdbc.annotation.Table;

/** Test entity on table mvc_user. */
@Table(name = "mvc_user")
public class MvcUser extends BaseEntity<String> {
	private static final long serialVersionUID = 1L;

	@Column(name = "name", size = 50, type = obnotor.jdbc.Column.DataType.VARCHAR, mappingClass = String.class)
	public String name;

	public MvcUser() {
		super();
	}
}
