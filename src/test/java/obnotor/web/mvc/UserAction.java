/*
 * Test action whose public methods are dispatched by name from the action request parameter. Every
 * method but hello writes a Response envelope as code|msg|data. login stores a SysUser under
 * Constants.CURRENT_USER in the session, and that name later appears as createUser or updateUser
 * of the rows the service saves or updates. Lookups and writes go through one UserService per
 * action instance, while list and page use BaseAction's findAll and findPage.
 */
package obnotor.web.mvc;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obnotor.web.Page;

/** Test action mapped at /user; each public method answers a web.mvc.Response as code|msg|data. */
public class UserAction extends BaseAction<MvcUser> {
	private static final long serialVersionUID = 1L;

	/**
	 * getService hands this same instance to BaseAction.
	 */
	private final UserService service = new UserService();

	@Override
	protected Service<MvcUser, ?> getService() {
		return service;
	}

	/**
	 * getData is joined by string concatenation, so absent data prints as the text null, as in
	 * "200|success|null".
	 */
	private static void write(HttpServletResponse response, Response envelope) throws IOException {
		response.getWriter().print(envelope.getResCode() + "|" + envelope.getMsg() + "|" + envelope.getData());
	}

	public void hello(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.getWriter().print("hello " + request.getParameter("who"));
	}

	/** Not an action: not public. */
	protected void secret(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.getWriter().print("secret");
	}

	public void login(HttpServletRequest request, HttpServletResponse response) throws IOException {
		final String name = request.getParameter("user");
		// SysUser is used as a functional interface: the lambda captures the user name, and later
		// requests of the same session see it as the current user.
		request.getSession().setAttribute(Constants.CURRENT_USER, (SysUser) () -> name);
		write(response, Response.success());
	}

	public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
		MvcUser user = new MvcUser();
		user.name = request.getParameter("name");
		// A result of 1 means one row was written; the id read from the entity afterwards is the
		// key save assigned.
		write(response, service.save(user) == 1 ? Response.success(user.getId()) : Response.error("not saved"));
	}

	public void find(HttpServletRequest request, HttpServletResponse response) throws Exception {
		MvcUser user = service.findById(request.getParameter("id"));
		// A null lookup turns into code 404 with message "no user".
		write(response, user == null ? Response.error(404, "no user")
				: Response.success(user.name + "," + user.getCreateUser() + "," + user.getUpdateUser()));
	}

	public void rename(HttpServletRequest request, HttpServletResponse response) throws Exception {
		MvcUser user = service.findById(request.getParameter("id"));
		user.name = request.getParameter("name");
		write(response, Response.success(service.update(user)));
	}

	public void remove(HttpServletRequest request, HttpServletResponse response) throws Exception {
		write(response, Response.success(service.delete(request.getParameter("id"))));
	}

	public void list(HttpServletRequest request, HttpServletResponse response) throws Exception {
		StringBuilder names = new StringBuilder();
		for (MvcUser user : findAll()) {
			names.append(user.name).append(',');
		}
		write(response, Response.success(names.toString()));
	}

	public void page(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Two rows per page, no extra condition, ordered by getOrdinal(); the page number comes
		// from the request's pageNo, and page 1 is used when it is absent.
		Page<MvcUser> page = findPage(request, 2, null, getOrdinal());
		StringBuilder names = new StringBuilder();
		for (MvcUser user : page.getDatas()) {
			names.append(user.name).append(',');
		}
		// Prints current/max:names, e.g. page 2 of 2 holding carl gives "2/2:carl,".
		write(response, Response.success(page.getCurrentPage() + "/" + page.getMaxPage() + ":" + names));
	}
}
