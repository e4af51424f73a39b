/*
 * Gives callers a Delete handle. Waiting goes through the Future from submitting a DeleteCallable,
 * while state and exception are read straight from that callable, so they can be checked before
 * the Future completes. A delete reports no byte progress, so getProgress returns null.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.transfer.result.DeleteResult;
import com.yy.yycloud.bs2.util.BS2Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class DeleteTransfer implements Delete {
    private static BS2Logger logger = BS2Logger.forClass(DeleteTransfer.class);

    private Future<DeleteResult> future;
    private DeleteCallable callable;


    public DeleteTransfer(Future<DeleteResult> future, DeleteCallable callable) {
        this.future = future;
        this.callable = callable;
    }

    @Override
    public DeleteResult waitForDeleteResult() throws BS2ServiceException, BS2ClientException, InterruptedException {
        try {
            return this.future.get();
        } catch (ExecutionException ee) {
            logger.warn("get future result exception , ee:%s ",ee.toString());
            ee.printStackTrace();
            Throwable e = ee.getCause();
            if (e instanceof BS2ClientException) {
                throw (BS2ClientException) e;
            } else if (e instanceof InterruptedException) {
                throw (InterruptedException) e;
            }
            throw new BS2ClientException(e.toString(), e);
        }
    }

    @Override
    public boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public Transfer.TransferState getState() {
        return this.callable.getState();
    }

    @Override
    public BS2ClientException getException() {
        return this.callable.getException();
    }
    @Override
    public TransferProgress getProgress() { return null; }
}
