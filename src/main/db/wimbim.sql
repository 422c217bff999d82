-- The app's team catalogue (asset wimbim.sqlite); the same rows as stubs/backend/data.xml's <team> rows.
-- Build: sqlite3 src/main/assets/wimbim.sqlite < src/main/db/wimbim.sql
PRAGMA user_version=1;
CREATE TABLE android_metadata(locale TEXT);
INSERT INTO android_metadata VALUES('en_US');
CREATE TABLE all_team(_id INTEGER PRIMARY KEY, name TEXT, category1 TEXT, category2 TEXT);
CREATE TABLE selected_team(_id INTEGER PRIMARY KEY, name TEXT, category1 TEXT, category2 TEXT);
INSERT INTO all_team VALUES(1, 'Harbor City Hawks', 'Football', 'North Division');
INSERT INTO all_team VALUES(2, 'Granite Falls Bears', 'Football', 'North Division');
INSERT INTO all_team VALUES(3, 'Lakeside Mariners', 'Football', 'North Division');
INSERT INTO all_team VALUES(4, 'Desert Springs Coyotes', 'Football', 'South Division');
INSERT INTO all_team VALUES(5, 'Bayou Gators', 'Football', 'South Division');
INSERT INTO all_team VALUES(6, 'Riverside Rams', 'Football', 'South Division');
INSERT INTO all_team VALUES(7, 'Harbor City Comets', 'Basketball', 'East Conference');
INSERT INTO all_team VALUES(8, 'Maple Grove Timberwolves', 'Basketball', 'East Conference');
INSERT INTO all_team VALUES(9, 'Riverside Rams', 'Basketball', 'East Conference');
INSERT INTO all_team VALUES(10, 'Sunset Bay Surfers', 'Basketball', 'West Conference');
INSERT INTO all_team VALUES(11, 'Canyon Ridge Rockets', 'Basketball', 'West Conference');
INSERT INTO all_team VALUES(12, 'Prairie Town Pioneers', 'Baseball', 'Central Division');
INSERT INTO all_team VALUES(13, 'Iron Valley Miners', 'Baseball', 'Central Division');
INSERT INTO all_team VALUES(14, 'Oak Hill Owls', 'Baseball', 'Central Division');
INSERT INTO all_team VALUES(15, 'Seaside State Pelicans', 'College Football', 'Coastal Conference');
INSERT INTO all_team VALUES(16, 'Northshore Tech Engineers', 'College Football', 'Coastal Conference');
INSERT INTO all_team VALUES(17, 'Glacier Point Penguins', 'Hockey', 'Atlantic Division');
INSERT INTO all_team VALUES(18, 'Port Royal Admirals', 'Hockey', 'Atlantic Division');
