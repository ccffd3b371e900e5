// Part of the replacement server (see StubServer): accounts. Sign-in with email and password,
// joining, and sign-in with a Facebook account; each starts a session and answers the user.
package stubserver;

class Accounts {
    static void register(StubServer server) {
        Store store = server.store;
        server.method("dorvobex.user.login", call -> {
            Store.User user = store.userByEmail(call.param("username"));
            if (user == null || user.password == null || !user.password.equals(call.param("password"))) {
                throw new ApiError("INVALID_LOGIN", "Invalid email or password");
            }
            return signedIn(call, user);
        });
        server.method("dorvobex.user.join", call -> {
            String email = call.required("email");
            String password = call.required("password");
            String firstname = call.required("firstname");
            String lastname = call.required("lastname");
            if (store.userByEmail(email) != null) {
                throw new ApiError("EMAIL_TAKEN", "An account with that email already exists");
            }
            return signedIn(call, store.addUser(email, password, firstname, lastname));
        });
        server.method("dorvobex.facebook.signin", call -> {
            String accountId = call.required("account_id");
            call.required("access_token");
            Store.User user = null;
            for (Store.User each : store.users.values()) {
                if (accountId.equals(each.facebookId)) {
                    user = each;
                }
            }
            if (user == null) {
                user = store.userByEmail(call.param("email"));
            }
            if (user == null) {
                user = store.addUser(call.param("email"), null, call.required("firstname"), call.required("lastname"));
            }
            user.facebookId = accountId;
            return signedIn(call, user);
        });
    }

    private static Object signedIn(Call call, Store.User user) {
        call.signIn(user);
        return call.store.signedIn(user, call.param("udid"));
    }
}
