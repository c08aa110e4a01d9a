-- Savepoints of running processes (X4BAMSavepoints).
CREATE TABLE savepoint (
    x4_process_id        VARCHAR(255) NOT NULL,
    x4_savepoint_id      VARCHAR(36)  NOT NULL PRIMARY KEY,
    x4_pid               BIGINT       NOT NULL,
    x4_puid              VARCHAR(36)  NOT NULL,
    x4_savetime          TIMESTAMP    NOT NULL,
    x4_nextactionid      INTEGER      NOT NULL,
    x4_metadata          BLOB        NOT NULL,
    x4_startprocess      VARCHAR(1024),
    x4_processdefinition VARCHAR(1024),
    x4_data              BLOB
);
CREATE INDEX savepoint_pid ON savepoint (x4_pid);

UPDATE X4SERVER.X4_VERSION SET VERSION = '7.3.1';
