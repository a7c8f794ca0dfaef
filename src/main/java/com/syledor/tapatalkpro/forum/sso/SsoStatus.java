/*
 * Turns integer SSO status codes into enum constants and groups them with boolean checks. In
 * ErrorStatus, zero and negative codes are pending or failed states, and 1 to 3 are success roles.
 * ProcessStatus uses codes 0 to 3. Both valueOf(int) lookups return null for unlisted codes.
 */
package com.syledor.tapatalkpro.forum.sso;

public final class SsoStatus {

    public enum ErrorStatus {
        SINGIN_REQUIRED(0),
        CONFIRM_FORUM_EMAIL(-1),
        FORUM_APPROVAL_REQUIRED(-2),
        REGISTER_FOR_TAPATALK(-3),
        CONFIRM_TAPATALK_EMAIL(-4),
        FORUM_AUTHENTICATION_REQUIRED(-5),
        FORUM_ACCOUNT_BANNED(-6),
        ISSUE_SSO(-7),
        OTHERS(-8),
        FORUM_VALIDATING_REQUIRED(-9),
        FORUM_DISABLE_SSO_REGISTER(-10),
        SSO_SUCCESS_MEMBER(1),
        SSO_SUCCESS_MOD(2),
        SSO_SUCCESS_ADMIN(3);

        /**
         * The default of 0 is always overwritten by the constructor.
         */
        private int value = 0;

        private ErrorStatus(int value) {
            this.value = value;
        }

        /**
         * Overloads the enum's built-in valueOf(String). Unlisted codes such as 4 or -11 return
         * null, so callers must check before calling the instance methods.
         */
        public static ErrorStatus valueOf(int value) {
            switch (value) {
                case 0:
                    return SINGIN_REQUIRED;
                case -1:
                    return CONFIRM_FORUM_EMAIL;
                case -2:
                    return FORUM_APPROVAL_REQUIRED;
                case -3:
                    return REGISTER_FOR_TAPATALK;
                case -4:
                    return CONFIRM_TAPATALK_EMAIL;
                case -5:
                    return FORUM_AUTHENTICATION_REQUIRED;
                case -6:
                    return FORUM_ACCOUNT_BANNED;
                case -7:
                    return ISSUE_SSO;
                case -8:
                    return OTHERS;
                case -9:
                    return FORUM_VALIDATING_REQUIRED;
                case -10:
                    return FORUM_DISABLE_SSO_REGISTER;
                case 1:
                    return SSO_SUCCESS_MEMBER;
                case 2:
                    return SSO_SUCCESS_MOD;
                case 3:
                    return SSO_SUCCESS_ADMIN;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }

        /**
         * isPending and isFollow split on zero and are exact opposites: SINGIN_REQUIRED (0) is
         * pending, and SSO_SUCCESS_MOD (2) is follow.
         */
        public boolean isPending() {
            return value <= 0;
        }

        public boolean isFollow() {
            return this.value > 0;
        }

        /**
         * The three success roles plus approval-required, validating-required and banned count as
         * members. Those last three are also pending by isPending, so a status can be both pending
         * and a member.
         */
        public boolean isMember() {
            switch (this) {
                case SSO_SUCCESS_MEMBER:
                case SSO_SUCCESS_MOD:
                case SSO_SUCCESS_ADMIN:
                case FORUM_APPROVAL_REQUIRED:
                case FORUM_VALIDATING_REQUIRED:
                case FORUM_ACCOUNT_BANNED:
                    return true;
                default:
                    break;
            }
            return false;
        }

        /**
         * All six listed constants are pending and none of them counts as a member.
         * CONFIRM_FORUM_EMAIL and FORUM_AUTHENTICATION_REQUIRED are pending but fall in neither
         * group.
         */
        public boolean shouldShowPendingInProfile() {
            switch (this) {
                case SINGIN_REQUIRED:
                case ISSUE_SSO:
                case OTHERS:
                case FORUM_DISABLE_SSO_REGISTER:
                case CONFIRM_TAPATALK_EMAIL:
                case REGISTER_FOR_TAPATALK:
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    public enum ProcessStatus {
        NAN(0),
        PROCESSING(1),
        WAITING(2),
        DELETING(3);

        private int value = 0;

        private ProcessStatus(int value) {
            this.value = value;
        }

        /**
         * Same null-for-unknown rule as ErrorStatus, so a code of 4 returns null.
         */
        public static ProcessStatus valueOf(int value) {
            switch (value) {
                case 0:
                    return NAN;
                case 1:
                    return PROCESSING;
                case 2:
                    return WAITING;
                case 3:
                    return DELETING;
                default:
                    return null;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
