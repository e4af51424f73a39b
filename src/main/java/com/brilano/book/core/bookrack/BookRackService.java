/*
 * Holds a singleton whose constructor subscribes to login state, so the first getInstance or init
 * call starts the whole flow. On a successful login it sets loggedIn, fetches the rack list,
 * filters it for the current uid, and sends those book ids to addToBookRack. When that add
 * succeeds, each rack is marked synced, the uid is appended to its syncUids, and the racks are
 * saved through UpdateBookRacksUseCase.
 */
package com.brilano.book.core.bookrack;

import android.text.TextUtils;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.convert.BookConverter;
import com.brilano.book.core.book.usecase.AddBookRackUseCase;
import com.brilano.book.core.book.usecase.SyncBookListUseCase;
import com.brilano.book.core.book.usecase.UpdateBookRacksUseCase;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.repository.observer.DefaultObserver;
import com.brilano.book.ui.utils.LocalDataManager;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;
import tv.belreria.auth.usecase.LoginStateUseCase;

public class BookRackService {

    public static BookRackService instance;
    public boolean loggedIn;

    public synchronized static BookRackService getInstance() {
        if (instance == null) {
            instance = new BookRackService();
        }
        return instance;
    }

    /**
     * Creates the instance without the lock that getInstance takes; either path runs the
     * constructor and so starts the login subscription.
     */
    public static void init() {
        if (instance == null) {
            instance = new BookRackService();
        }
    }

    /**
     * Field initialisers run before the constructor body, so this use case already exists when the
     * constructor calls execute on it.
     */
    private LoginStateUseCase loginStateUseCase = new LoginStateUseCase();

    private BookRackService() {
        loginStateUseCase.execute(new DisposableObserver<LoginStateUseCase.LoginState>() {
            @Override
            public void onNext(LoginStateUseCase.LoginState loginState) {
                handleLoginState(loginState);
            }

            @Override
            public void onError(Throwable t) {
                KLog.error("BookRackServices", "BookRackServices: onError: throwable=", t);
            }

            @Override
            public void onComplete() {
                KLog.info("BookRackServices", "BookRackServices: onComplete");
            }

            public void handleLoginState(final LoginStateUseCase.LoginState loginState) {
                KLog.info("BookRackServices", "BookRackServices: LoginStateUseCase: loginState = " + loginState);
                // Only LOGIN_SUCCESS acts here; other states leave loggedIn as it was, and nothing
                // in this class sets it back to false.
                if (loginState.getState() == LoginStateUseCase.LoginStateType.LOGIN_SUCCESS) {
                    setLoggedIn(true);
                    fetchBookRacks();
                    LocalDataManager.getInstance().initRecommendCache();
                }
            }
        }, null);
    }

    private void fetchBookRacks() {
        SyncBookListUseCase syncBookListUseCase = new SyncBookListUseCase();
        SyncBookListUseCase.SyncBookListParams syncBookListParams = new SyncBookListUseCase.SyncBookListParams();
        syncBookListParams.syncVersion = 0;
        syncBookListUseCase.execute(new DisposableObserver<List<TbBookRack>>() {
            @Override
            public void onNext(List<TbBookRack> bookRacks) {
                handleBookRacks(bookRacks);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }

            public void handleBookRacks(List<TbBookRack> bookRacks) {
                // A null or empty result ends the chain, so addToBookRack is never called with
                // nothing to add.
                if (bookRacks == null || bookRacks.size() == 0) {
                    return;
                }
                KLog.info("BookRackServices", "BookRackServices: bookRacks = ", bookRacks.toString());
                long currentUid = AuthService.getLoginUid();
                List<TbBookRack> racks = BookConverter.filterUnsyncedRacks(bookRacks, currentUid);
                addToBookRack(racks);
            }

        }, syncBookListParams);
    }

    public void addToBookRack(List<TbBookRack> racks) {
        if (racks == null || racks.size() == 0) {
            return;
        }
        AddBookRackUseCase addBookRackUseCase = new AddBookRackUseCase();
        AddBookRackUseCase.AddBookRackParams params = new AddBookRackUseCase.AddBookRackParams();
        // The uid is read once, when the request is built, so the syncUids written on success use
        // this uid even if the login changes before the response arrives.
        int action = ActionType.ADD.action;
        final long uid = AuthService.getLoginUid();
        params.action = action;
        params.bookIds = new ArrayList<>();
        // Book ids keep the order of racks, and duplicates are sent as they are.
        for (TbBookRack rack : racks) {
            params.bookIds.add(rack.bookId);
        }
        addBookRackUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String anyData) {
                handleAddResult(anyData);
            }

            @Override
            public void onError(Throwable t) {
                // On failure the racks keep their isSyncToServer and syncUids values, and nothing
                // is saved.
                KLog.info("BookRackServices", "addToBookRack onError : " + t.getMessage());
            }

            @Override
            public void onComplete() {
            }

            public void handleAddResult(String anyData) {
                KLog.info("BookRackServices", "addToBookRack anyData : " + anyData);
                // Every rack in the submitted list is marked synced on any onNext, whatever
                // anyData holds.
                for (TbBookRack rack : racks) {
                    rack.isSyncToServer = true;
                    // A null or empty list starts with the bare uid, with no leading comma.
                    if (TextUtils.isEmpty(rack.syncUids)) {
                        rack.syncUids = "" + uid;
                    } else {
                        // Wrapping both sides in commas matches whole entries only: with syncUids
                        // "12,345" and uid 34, ",12,345," lacks ",34,", so 34 is appended to give
                        // "12,345,34"; with uid 345 it matches and nothing changes.
                        if (!("," + rack.syncUids + ",").contains("," + uid + ",")) {
                            rack.syncUids = rack.syncUids + "," + uid;
                        }
                    }
                }
                UpdateBookRacksUseCase updateBookRacksUseCase = new UpdateBookRacksUseCase();
                UpdateBookRacksUseCase.UpdateBookRacksParams updateParams = new UpdateBookRacksUseCase.UpdateBookRacksParams();
                updateParams.racks = racks;
                // Saves the changed racks; DefaultObserver handles the result, so a failed save is
                // not reported here.
                updateBookRacksUseCase.execute(new DefaultObserver(), updateParams);
            }
        }, params);
    }

    public void refreshBookRackIdCache() {
        // Delegates to the book module provider, which rebuilds its cache of book ids on the rack.
        ModuleBookApi.ModuleBookApiProvider.get().setBookRackIdCache();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

}
