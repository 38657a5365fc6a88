-- The bundled personal database (res/raw/yijian_canon_personal): the user's favourites.
-- user_version is DaoMasterPersonal.SCHEMA_VERSION.
PRAGMA user_version = 1;
CREATE TABLE "collection" ("id" INTEGER PRIMARY KEY, "exercises" INTEGER, "name" TEXT);
