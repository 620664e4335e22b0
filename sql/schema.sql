-- The program's database: psql -f sql/schema.sql
CREATE TABLE t_agence (id serial PRIMARY KEY, nom varchar(100) NOT NULL);

-- heures_garanties: minutes a month guaranteed by the driver's contract
CREATE TABLE t_conducteur (id serial PRIMARY KEY, id_agence int REFERENCES t_agence, nom varchar(100) NOT NULL, prenom varchar(100),
	fimo_fco date, date_fin_validite_carte date, date_visite date, date_visite_permis date, adr date, caces date,
	night_worker boolean NOT NULL DEFAULT false, heures_garanties int NOT NULL DEFAULT 0);

CREATE TABLE t_service (id serial PRIMARY KEY, id_conducteur int NOT NULL REFERENCES t_conducteur ON DELETE CASCADE, debut timestamp NOT NULL, fin timestamp NOT NULL);

CREATE TABLE t_report (id serial PRIMARY KEY, translation_id varchar(50) NOT NULL UNIQUE, nom varchar(100) NOT NULL, fichier varchar(200) NOT NULL,
	class_to_load varchar(200) NOT NULL DEFAULT 'NONE');
INSERT INTO t_report (translation_id, nom, fichier) VALUES ('sh', 'Heures mensuelles', 'reports/sh.jrxml');

CREATE FUNCTION tims_notify() RETURNS trigger AS $$ BEGIN PERFORM pg_notify('tims', TG_TABLE_NAME); RETURN NULL; END $$ LANGUAGE plpgsql;
CREATE TRIGGER t_conducteur_notify AFTER INSERT OR UPDATE OR DELETE ON t_conducteur EXECUTE FUNCTION tims_notify();
CREATE TRIGGER t_service_notify AFTER INSERT OR UPDATE OR DELETE ON t_service EXECUTE FUNCTION tims_notify();
