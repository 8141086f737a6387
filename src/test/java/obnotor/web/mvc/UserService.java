package obnotor.web.mvc;

import obnotor.jdbc.sql.Ordinal;

/** Test service of MvcUser, ordered by name. */
public class UserService extends BaseService<MvcUser, String> {

	@Override
	public Ordinal getDefaultOrdinal() {
		// Ordered by name. The list and page answers in MvcActionTest depend on this.
		return new Ordinal("name");
	}
}
